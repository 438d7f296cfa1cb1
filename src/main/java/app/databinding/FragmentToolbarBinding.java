/*
 * Binds the fragment_toolbar layout: a RelativeLayout root with a fragment container, a header
 * layout and a toolbar. bind searches main_container, header_layout and toolbar in that order and
 * throws naming the first missing one. The toolbar's title and sub_title are then bound by
 * ToolbarBinding2.bind, whose own failure surfaces from this call with the nested view's id.
 */
package app.databinding;

import com.lorlerio.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBindings;

public final class FragmentToolbarBinding {
    private final RelativeLayout rootView;
    /**
     * Same object as rootView.
     */
    public final RelativeLayout contentLayout;
    /**
     * Bound from R.id.main_container.
     */
    public final FragmentContainerView fragmentContainer;
    public final RelativeLayout headerLayout;

    public final ToolbarBinding2 toolbar;

    private FragmentToolbarBinding(RelativeLayout rootView, RelativeLayout contentLayout,
                                   FragmentContainerView fragmentContainer, RelativeLayout headerLayout,
                                   ToolbarBinding2 toolbar) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.fragmentContainer = fragmentContainer;
        this.headerLayout = headerLayout;
        this.toolbar = toolbar;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflated unattached, so the parent supplies layout parameters only; attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Example: a layout holding main_container and toolbar but no header_layout breaks after the
     * second lookup and throws with the header_layout resource name, and the toolbar is never
     * searched.
     */
    public static FragmentToolbarBinding bind(View rootView) {
        int id;
        missingId: {
            RelativeLayout contentLayout = (RelativeLayout) rootView;
            id = R.id.main_container;
            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }
            id = R.id.header_layout;
            RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }
            id = R.id.toolbar;
            // Kept as a View; ToolbarBinding2.bind does the Toolbar cast.
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            ToolbarBinding2 toolbar = ToolbarBinding2.bind(toolbarView);
            return new FragmentToolbarBinding(contentLayout, contentLayout, fragmentContainer,
                    headerLayout, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
