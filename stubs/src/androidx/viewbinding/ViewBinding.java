// Stand-in for androidx.viewbinding.ViewBinding (the view-binding runtime is not served).
package androidx.viewbinding;

import android.view.View;

/** A class that holds the views of one inflated layout. */
public interface ViewBinding {
    View getRoot();
}
