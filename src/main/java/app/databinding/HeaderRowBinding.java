/*
 * Binds the header-row layout by looking up its linear content layout and title text view under a
 * RelativeLayout root and keeping typed references to them. inflateWithParent inflates without
 * attaching, optionally adds the root to the parent, and passes it to bind. bind throws a
 * NullPointerException naming the first id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.lorlerio.app.R;

public final class HeaderRowBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final android.widget.TextView titleText;


    private HeaderRowBinding(
        @NonNull RelativeLayout rootView,
        
        @NonNull android.widget.LinearLayout contentLayout, 
        
        @NonNull android.widget.TextView titleText
        
    ) {
        this.rootView = rootView;
        
        this.contentLayout = contentLayout;
        
        this.titleText = titleText;
        
    }


    @NonNull
    public static HeaderRowBinding inflateWithParent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        int resource = R.layout.header_row;
        // attachToRoot false keeps the layout root as the returned view; adding it afterwards
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(resource, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HeaderRowBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = R.id.contentLayout;
            
                android.view.View view_contentLayout = ViewBindings.findChildViewById(view, R.id.contentLayout);

            if (view_contentLayout == null) {
                break missingId;
            }

            android.widget.LinearLayout allview__contentLayout =
            (android.widget.LinearLayout) view_contentLayout;
            
            // The titleText field is filled from R.id.headerTitleText, not from an id named
            // titleText.
            id = R.id.headerTitleText;
            
                android.view.View view_titleText = ViewBindings.findChildViewById(view, R.id.headerTitleText);

            if (view_titleText == null) {
                break missingId;
            }

            android.widget.TextView allview__titleText =
            (android.widget.TextView) view_titleText;
            
	        return new HeaderRowBinding(
	          (RelativeLayout) view
    	    ,allview__contentLayout
	        ,allview__titleText
    	   );
        }
        // id still holds the id of the failed lookup, which getResourceName turns into a readable
        // name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
