/*
 * Binds the tab-panel layout: a LinearLayout root holding a primary button, an included header
 * bar, a title, a footer button, an included footer bar and a content layout. inflate and
 * inflateWithParent both finish in bind, which resolves children by id in a fixed order and throws
 * on the first missing one. The two included layouts are wrapped by their own bindings,
 * PagerTabsBinding and IconPairBinding, so callers reach their inner views through headerBar and
 * footerBar. rootView and container hold the same view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.lorlerio.app.R;

public final class TabPanelBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;
    @NonNull
    public final android.widget.Button primaryButton;
    /**
     * Binding of the included header layout, not the raw view found at R.id.headerBar.
     */
    @NonNull
    public final app.databinding.PagerTabsBinding headerBar;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.Button footerButton;
    /**
     * Binding of the included footer layout found at R.id.footerBar.
     */
    @NonNull
    public final app.databinding.IconPairBinding footerBar;
    @NonNull
    public final android.widget.LinearLayout contentLayout;


    private TabPanelBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout container, 
            
            @NonNull android.widget.Button primaryButton, 
            
            @NonNull app.databinding.PagerTabsBinding headerBar, 
            
            @NonNull android.widget.TextView titleText, 
            
            @NonNull android.widget.Button footerButton, 
            
            @NonNull app.databinding.IconPairBinding footerBar, 
            
            @NonNull android.widget.LinearLayout contentLayout
            
    ) {
        this.rootView = rootView;
        
        this.container = container;
        
        this.primaryButton = primaryButton;
        
        this.headerBar = headerBar;
        
        this.titleText = titleText;
        
        this.footerButton = footerButton;
        
        this.footerBar = footerBar;
        
        this.contentLayout = contentLayout;
        
    }


    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
    @NonNull
    public static TabPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no parent layout params and no attachment.
        return inflateWithParent(inflater, null, false);
    }
    @NonNull
    public static TabPanelBinding inflateWithParent(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachParent) {
        int resource = R.layout.tab_panel;
        // Inflating detached returns the layout root for bind. With attachParent true the root is
        // added afterwards, which needs a non-null parent.
        View root = inflater.inflate(resource, parent, false);
        if (attachParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static TabPanelBinding bind(@NonNull View view) {
        int id;
        missingId: {
            // The root must be a LinearLayout; otherwise a ClassCastException is thrown before any
            // lookup.
            LinearLayout container = (LinearLayout) view;
            
            // Assigning id before each lookup lets the exception name the exact missing view. For
            // example, an absent footer button leaves id at R.id.footerButton.
            id = R.id.primaryButton;
            
                android.view.View view_primaryButton = ViewBindings.findChildViewById(view, R.id.primaryButton);

            if (view_primaryButton == null) {
                break missingId;
            }

            android.widget.Button allview__primaryButton =
            (android.widget.Button) view_primaryButton;
            
            id = R.id.headerBar;
            
                android.view.View view_headerBar = ViewBindings.findChildViewById(view, R.id.headerBar);

            if (view_headerBar == null) {
                break missingId;
            }

            // Delegating to the header's own bind means any checks on its children happen in
            // PagerTabsBinding.bind, outside this method's missing-id message.
            app.databinding.PagerTabsBinding view_headerBar_binding =
                app.databinding.PagerTabsBinding.bind(view_headerBar);

            // The title comes from R.id.tabTitleText and the content layout from
            // R.id.tabContentLayout, ids that differ from the field names.
            id = R.id.tabTitleText;
            
                android.view.View view_titleText = ViewBindings.findChildViewById(view, R.id.tabTitleText);

            if (view_titleText == null) {
                break missingId;
            }

            android.widget.TextView allview__titleText =
            (android.widget.TextView) view_titleText;
            
            id = R.id.footerButton;
            
                android.view.View view_footerButton = ViewBindings.findChildViewById(view, R.id.footerButton);

            if (view_footerButton == null) {
                break missingId;
            }

            android.widget.Button allview__footerButton =
            (android.widget.Button) view_footerButton;
            
            id = R.id.footerBar;
            
                android.view.View view_footerBar = ViewBindings.findChildViewById(view, R.id.footerBar);

            if (view_footerBar == null) {
                break missingId;
            }

            // The footer's children are likewise resolved by IconPairBinding.bind rather than
            // here.
            app.databinding.IconPairBinding view_footerBar_binding =
                app.databinding.IconPairBinding.bind(view_footerBar);

            id = R.id.tabContentLayout;
            
                android.view.View view_contentLayout = ViewBindings.findChildViewById(view, R.id.tabContentLayout);

            if (view_contentLayout == null) {
                break missingId;
            }

            android.widget.LinearLayout allview__contentLayout =
            (android.widget.LinearLayout) view_contentLayout;
            
	        return new TabPanelBinding(
	            container
	            ,container
        	    ,allview__primaryButton
	            ,view_headerBar_binding
	            ,allview__titleText
	            ,allview__footerButton
	            ,view_footerBar_binding
	            ,allview__contentLayout
	            
    	    );
        }
        // Reached only when a lookup breaks out of the labeled block.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
