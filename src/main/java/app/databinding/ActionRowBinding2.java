/*
 * Wraps an inflated action-row layout and holds typed references to its button, image view and
 * inner relative layout, so callers reach them without repeated lookups. inflate delegates to
 * inflateWithParent, which inflates the layout and hands the root to bind. bind resolves each
 * child by id in a fixed order and either builds the binding or throws on the first id it cannot
 * find. Instances keep only these references, and rootView and container refer to the same view.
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

public final class ActionRowBinding2 {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final android.widget.Button actionButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView iconView;
    @NonNull
    public final android.widget.RelativeLayout contentLayout;


    private ActionRowBinding2(
            @NonNull RelativeLayout rootView,
            @NonNull RelativeLayout container, 
            
            @NonNull android.widget.Button actionButton, 
            
            @NonNull androidx.appcompat.widget.AppCompatImageView iconView, 
            
            @NonNull android.widget.RelativeLayout contentLayout
            
    ) {
        this.rootView = rootView;
        
        this.container = container;
        
        this.actionButton = actionButton;
        
        this.iconView = iconView;
        
        this.contentLayout = contentLayout;
        
    }


    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
    @NonNull
    public static ActionRowBinding2 inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the row is inflated without layout params from any
        // parent and left unattached.
        return inflateWithParent(inflater, null, false);
    }
    @NonNull
    public static ActionRowBinding2 inflateWithParent(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachParent) {
        int resource = R.layout.action_row;
        // Inflating with attachToRoot false returns the layout's own root rather than the parent,
        // which is what bind needs. The view is then added by hand, so attachParent true needs a
        // non-null parent.
        View root = inflater.inflate(resource, parent, false);
        if (attachParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static ActionRowBinding2 bind(@NonNull View view) {
        int id;
        missingId: {
            // The cast assumes the layout root is a RelativeLayout; any other root type fails here
            // with a ClassCastException before any child lookup.
            RelativeLayout container = (RelativeLayout) view;
            
            // id is updated before each lookup so that, when a lookup comes back null, the code
            // after the block can name the view that was missing.
            id = R.id.actionButton;
            
                android.view.View view_actionButton = ViewBindings.findChildViewById(view, R.id.actionButton);

            if (view_actionButton == null) {
                break missingId;
            }

            android.widget.Button allview__actionButton =
            (android.widget.Button) view_actionButton;
            
            id = R.id.iconView;
            
                android.view.View view_iconView = ViewBindings.findChildViewById(view, R.id.iconView);

            if (view_iconView == null) {
                break missingId;
            }

            androidx.appcompat.widget.AppCompatImageView allview__iconView =
            (androidx.appcompat.widget.AppCompatImageView) view_iconView;
            
            id = R.id.contentLayout;
            
                android.view.View view_contentLayout = ViewBindings.findChildViewById(view, R.id.contentLayout);

            if (view_contentLayout == null) {
                break missingId;
            }

            android.widget.RelativeLayout allview__contentLayout =
            (android.widget.RelativeLayout) view_contentLayout;
            
	        // The root is passed twice, filling both rootView and container.
	        return new ActionRowBinding2(
	            container
	            ,container
        	    ,allview__actionButton
	            ,allview__iconView
	            ,allview__contentLayout
	            
    	    );
        }
        // Reached only through break missingId; getResourceName turns the failing numeric id into
        // its resource name for the exception message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
