// Stand-in for androidx.viewbinding.ViewBindings (the view-binding runtime is not served).
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Finds the views that the generated bindings hold. */
public final class ViewBindings {
    private ViewBindings() {
    }

    /** The first direct child of rootView (a ViewGroup) whose subtree holds the id, looked up in that subtree; null if none. */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
