/*
 * Wraps a view that must be a LinearLayout. It fails with NullPointerException on null and with
 * ClassCastException on any other view type, and it performs no child lookups.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class LinearRootBinding {
    private final LinearLayout root;

    private LinearRootBinding(LinearLayout root) {
        this.root = root;
    }

    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static LinearRootBinding bind(@NonNull View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new LinearRootBinding((LinearLayout) view);
    }
}
