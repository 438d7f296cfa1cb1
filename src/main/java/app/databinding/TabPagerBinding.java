/*
 * Binds the tab_pager layout, a LinearLayout root holding a TabLayout and a ViewPager. bind
 * requires both and throws with the resource name of whichever of tabs or pager is missing first.
 */
package app.databinding;

import com.lorlerio.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class TabPagerBinding {
    private final LinearLayout rootView;
    public final TabLayout tabs;
    public final ViewPager pager;

    private TabPagerBinding(LinearLayout rootView, TabLayout tabs, ViewPager pager) {
        this.rootView = rootView;
        this.tabs = tabs;
        this.pager = pager;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static TabPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the parent only supplies layout parameters; attachToParent true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.tab_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TabPagerBinding bind(View rootView) {
        int id;
        missingId: {
            // id is updated before each lookup, so a missing pager leaves id at R.id.pager for the
            // message.
            id = R.id.tabs;
            TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }
            id = R.id.pager;
            ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }
            // The root is cast after both lookups; a root that is not a LinearLayout throws
            // ClassCastException here.
            return new TabPagerBinding((LinearLayout) rootView, tabs, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
