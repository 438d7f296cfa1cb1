/*
 * Binds the input-form layout: a RelativeLayout root holding a submit button, an edit field, a
 * scroll view, a title, an inner content layout and an included toolbar. inflate and
 * inflateWithParent both end in bind, which looks up each child by id in a fixed order and stops
 * at the first one missing. The included toolbar is not kept as a raw view; its root is handed to
 * ToolbarBinding2.bind, so callers get that layout's own binding and its children are resolved
 * there. The resulting object only holds references and has no state of its own.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.lorlerio.app.R;

public final class InputFormBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final android.widget.Button submitButton;
    @NonNull
    public final android.widget.EditText inputField;
    @NonNull
    public final android.widget.ScrollView scrollView;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.RelativeLayout contentLayout;
    /**
     * Nested binding for the included toolbar, built from the view found at R.id.includedBar.
     */
    @NonNull
    public final app.databinding.ToolbarBinding2 includedBar;


    private InputFormBinding(
            @NonNull RelativeLayout rootView,
            @NonNull RelativeLayout container, 
            
            @NonNull android.widget.Button submitButton, 
            
            @NonNull android.widget.EditText inputField, 
            
            @NonNull android.widget.ScrollView scrollView, 
            
            @NonNull android.widget.TextView titleText, 
            
            @NonNull android.widget.RelativeLayout contentLayout, 
            
            @NonNull app.databinding.ToolbarBinding2 includedBar
            
            
    ) {
        this.rootView = rootView;
        
        this.container = container;
        
        this.submitButton = submitButton;
        
        this.inputField = inputField;
        
        this.scrollView = scrollView;
        
        this.titleText = titleText;
        
        this.contentLayout = contentLayout;
        
        this.includedBar = includedBar;
        
    }


    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
    @NonNull
    public static InputFormBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the inflated root gets no parent-derived layout params and stays
        // detached.
        return inflateWithParent(inflater, null, false);
    }
    @NonNull
    public static InputFormBinding inflateWithParent(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachParent) {
        int resource = R.layout.input_form;
        // Passing parent with attachToRoot false lets the inflater use the parent's layout params
        // while still returning the layout root, which bind needs. Attaching is then done by hand
        // and requires a non-null parent.
        View root = inflater.inflate(resource, parent, false);
        if (attachParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static InputFormBinding bind(@NonNull View view) {
        int id;
        missingId: {
            // Casting first means a wrong root type fails with a ClassCastException before any
            // lookup.
            RelativeLayout container = (RelativeLayout) view;
            
            // Each id assignment comes before its lookup so the final exception names the specific
            // view that was missing. For example, a layout without R.id.inputField stops at that
            // lookup with id set to that value.
            id = R.id.submitButton;
            
                android.view.View view_submitButton = ViewBindings.findChildViewById(view, R.id.submitButton);

            if (view_submitButton == null) {
                break missingId;
            }

            android.widget.Button allview__submitButton =
            (android.widget.Button) view_submitButton;
            
            id = R.id.inputField;
            
                android.view.View view_inputField = ViewBindings.findChildViewById(view, R.id.inputField);

            if (view_inputField == null) {
                break missingId;
            }

            android.widget.EditText allview__inputField =
            (android.widget.EditText) view_inputField;
            
            id = R.id.scrollView;
            
                android.view.View view_scrollView = ViewBindings.findChildViewById(view, R.id.scrollView);

            if (view_scrollView == null) {
                break missingId;
            }

            android.widget.ScrollView allview__scrollView =
            (android.widget.ScrollView) view_scrollView;
            
            id = R.id.titleText;
            
                android.view.View view_titleText = ViewBindings.findChildViewById(view, R.id.titleText);

            if (view_titleText == null) {
                break missingId;
            }

            android.widget.TextView allview__titleText =
            (android.widget.TextView) view_titleText;
            
            id = R.id.contentLayout;
            
                android.view.View view_contentLayout = ViewBindings.findChildViewById(view, R.id.contentLayout);

            if (view_contentLayout == null) {
                break missingId;
            }

            android.widget.RelativeLayout allview__contentLayout =
            (android.widget.RelativeLayout) view_contentLayout;
            
            id = R.id.includedBar;
            
                android.view.View view_includedBar = ViewBindings.findChildViewById(view, R.id.includedBar);

            if (view_includedBar == null) {
                break missingId;
            }

            // The included view is passed to the toolbar binding's own bind, which resolves the
            // views inside it.
            app.databinding.ToolbarBinding2 view_includedBar_binding =
                app.databinding.ToolbarBinding2.bind(view_includedBar);

	        return new InputFormBinding(
	            container
	            ,container
        	    ,allview__submitButton
	            ,allview__inputField
	            ,allview__scrollView
	            ,allview__titleText
	            ,allview__contentLayout
	            ,view_includedBar_binding
	            
    	    );
        }
        // Only reached by break missingId.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
