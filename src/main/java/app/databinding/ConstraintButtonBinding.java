/*
 * ButtonTextBinding for a ConstraintLayout root. The public constructor maps the layout's views
 * into a three-slot array, and the private one takes the root, the status text and the confirm
 * button from fixed slots. setViewModel only stores the view model and executeBindings only clears
 * the dirty flags, so no view is updated from the model here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.lorlerio.app.R;

import app.auth.MagicLinkViewModel;

public class ConstraintButtonBinding extends ButtonTextBinding {
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        // The mapped value is the slot in the bindings array. The status text goes to slot 1 and
        // the confirm button to slot 2, matching the casts in the private constructor, and slot 0
        // holds the root.
        viewIds.put(R.id.status_text, 1);
        viewIds.put(R.id.confirm_button, 2);
    }

    private final ConstraintLayout rootLayout;

    /**
     * Starting at -1 makes hasPendingBindings report pending work from the moment the object
     * exists.
     */
    private long dirtyFlags = -1;
    public ConstraintButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIds));
    }
    private ConstraintButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
            (Button) bindings[2], (TextView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // During construction this replaces the initial -1 with 2 and requests the first rebind.
        markDirty();
    }

    @Override
    public void setViewModel(@Nullable MagicLinkViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    /**
     * Sets the flags to a non-zero value and asks for a rebind. executeBindings later resets them
     * to 0, which is the value hasPendingBindings checks.
     */
    public void markDirty() {
        synchronized(this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
