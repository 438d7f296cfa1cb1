/*
 * Binds the scroll-tabs layout, whose ScrollView root holds two buttons, two text views, a
 * TabLayout and an AutoSpinPager, and returns typed references to them. inflate passes through
 * inflateWithParent, which inflates the layout detached, optionally adds it to the parent, and
 * then calls bind. bind checks each child in the listed order and throws a NullPointerException
 * naming the first absent id, so a returned binding has every field non-null. rootView and
 * container are the same ScrollView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.lorlerio.app.R;

public final class ScrollTabsBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ScrollView container;
    @NonNull
    public final android.widget.Button firstButton;
    @NonNull
    public final android.widget.Button secondButton;
    /**
     * Filled from R.id.scrollTitleText, so the field name and the layout id differ.
     */
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;
    @NonNull
    public final com.lorlerio.app.views.AutoSpinPager pager;


    private ScrollTabsBinding(
            @NonNull ScrollView rootView,
            @NonNull ScrollView container, 
            
            @NonNull android.widget.Button firstButton, 
            
            @NonNull android.widget.Button secondButton, 
            
            @NonNull android.widget.TextView titleText, 
            
            @NonNull android.widget.TextView subtitleText, 
            
            @NonNull com.google.android.material.tabs.TabLayout tabLayout, 
            
            @NonNull com.lorlerio.app.views.AutoSpinPager pager
            
    ) {
        this.rootView = rootView;
        
        this.container = container;
        
        this.firstButton = firstButton;
        
        this.secondButton = secondButton;
        
        this.titleText = titleText;
        
        this.subtitleText = subtitleText;
        
        this.tabLayout = tabLayout;
        
        this.pager = pager;
        
    }


    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }
    @NonNull
    public static ScrollTabsBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachParent false returns a detached view without parent layout
        // params.
        return inflateWithParent(inflater, null, false);
    }
    @NonNull
    public static ScrollTabsBinding inflateWithParent(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachParent) {
        int resource = R.layout.scroll_tabs;
        // attachToRoot false keeps the returned view as the layout root. When attachParent is true
        // the root is added manually, so parent must not be null in that case.
        View root = inflater.inflate(resource, parent, false);
        if (attachParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static ScrollTabsBinding bind(@NonNull View view) {
        int id;
        missingId: {
            // The root must be a ScrollView; another type fails with a ClassCastException before
            // any child lookup.
            ScrollView container = (ScrollView) view;
            
            // id is updated before every lookup and read only after a break, so it names the view
            // whose lookup returned null.
            id = R.id.firstButton;
            
                android.view.View view_firstButton = ViewBindings.findChildViewById(view, R.id.firstButton);

            // Leaving the labeled block skips construction and goes straight to the exception.
            if (view_firstButton == null) {
                break missingId;
            }

            android.widget.Button allview__firstButton =
            (android.widget.Button) view_firstButton;
            
            id = R.id.secondButton;
            
                android.view.View view_secondButton = ViewBindings.findChildViewById(view, R.id.secondButton);

            if (view_secondButton == null) {
                break missingId;
            }

            android.widget.Button allview__secondButton =
            (android.widget.Button) view_secondButton;
            
            id = R.id.scrollTitleText;
            
                android.view.View view_titleText = ViewBindings.findChildViewById(view, R.id.scrollTitleText);

            if (view_titleText == null) {
                break missingId;
            }

            android.widget.TextView allview__titleText =
            (android.widget.TextView) view_titleText;
            
            id = R.id.subtitleText;
            
                android.view.View view_subtitleText = ViewBindings.findChildViewById(view, R.id.subtitleText);

            if (view_subtitleText == null) {
                break missingId;
            }

            android.widget.TextView allview__subtitleText =
            (android.widget.TextView) view_subtitleText;
            
            id = R.id.tabLayout;
            
                android.view.View view_tabLayout = ViewBindings.findChildViewById(view, R.id.tabLayout);

            if (view_tabLayout == null) {
                break missingId;
            }

            com.google.android.material.tabs.TabLayout allview__tabLayout =
            (com.google.android.material.tabs.TabLayout) view_tabLayout;
            
            id = R.id.pager;
            
                android.view.View view_pager = ViewBindings.findChildViewById(view, R.id.pager);

            if (view_pager == null) {
                break missingId;
            }

            // The cast to the app's own pager class fails with a ClassCastException if the layout
            // places a different view type at R.id.pager.
            com.lorlerio.app.views.AutoSpinPager allview__pager =
            (com.lorlerio.app.views.AutoSpinPager) view_pager;
            
	        return new ScrollTabsBinding(
	            container
	            ,container
        	    ,allview__firstButton
	            ,allview__secondButton
	            ,allview__titleText
	            ,allview__subtitleText
	            ,allview__tabLayout
	            ,allview__pager
	            
    	    );
        }
        // getResourceName turns the numeric id left in id into its resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
