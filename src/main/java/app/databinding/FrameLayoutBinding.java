/*
 * FrameBaseBinding for a RelativeLayout root that holds two frames. The public constructor maps
 * the layout's views into a three-slot array, and the private one passes the frames from slots 1
 * and 2 to the superclass and keeps the root from slot 0. Dirty tracking is a single non-zero
 * marker that executeBindings clears. setViewModel only stores the view model and does not trigger
 * a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lorlerio.app.R;

import app.auth.MagicLinkViewModel;

public class FrameLayoutBinding extends FrameBaseBinding {
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        // These slot numbers must match the casts in the private constructor. Swapping them would
        // hand the secondary frame to the superclass as the primary one.
        viewIds.put(R.id.frame_primary, 1);
        viewIds.put(R.id.frame_secondary, 2);
    }

    private final RelativeLayout rootLayout;

    /**
     * Starting at -1 keeps hasPendingBindings true from construction until the first
     * executeBindings.
     */
    private long dirtyFlags = -1;
    public FrameLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIds));
    }
    private FrameLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
            (FrameLayout) bindings[1], (FrameLayout) bindings[2]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 2 and requests the first rebind.
        markDirty();
    }

    @Override
    public void setViewModel(@Nullable MagicLinkViewModel viewModel) {
        this.viewModel = viewModel;
    }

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
