/*
 * Binds the fragment_host layout, a ConstraintLayout root holding a header RelativeLayout and a
 * FragmentContainerView. Callers inflate through either overload, which ends in bind, or call bind
 * on an existing view. bind fails fast: a missing header_layout or fragment_container raises a
 * NullPointerException naming that id's resource.
 */
package app.databinding;

import com.lorlerio.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBindings;

public final class FragmentHostBinding {
    private final ConstraintLayout rootView;
    /**
     * Same object as rootView, cast once in bind.
     */
    public final ConstraintLayout contentLayout;

    public final RelativeLayout headerLayout;
    public final FragmentContainerView fragmentContainer;

    private FragmentHostBinding(ConstraintLayout rootView, ConstraintLayout contentLayout,
                                RelativeLayout headerLayout, FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.fragmentContainer = fragmentContainer;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentHostBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout parameters from one and is not attached.
        return inflate(inflater, null, false);
    }

    public static FragmentHostBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent true needs a non-null parent, since addView is called on it.
        View root = inflater.inflate(R.layout.fragment_host, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentHostBinding bind(View rootView) {
        int id;
        missingId: {
            // The cast comes before any lookup, so a wrong root type throws ClassCastException
            // rather than the missing-view error.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;
            id = R.id.header_layout;
            RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if(headerLayout ==null){
                break missingId;
            }

            id = R.id.fragment_container;
            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }
            return new FragmentHostBinding(contentLayout, contentLayout, headerLayout, fragmentContainer);
        }
        // Reached only by a break, with id left at the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
