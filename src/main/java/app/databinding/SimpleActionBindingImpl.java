/*
 * Data-binding implementation for the simple action layout with no bound expressions: it maps
 * three views by id and keeps the dirty-flag bookkeeping the base class expects. executeBindings
 * only clears mDirtyFlags, and setViewModel only stores the model, so neither touches the views.
 */
package app.databinding;

import com.lorlerio.app.R;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.fitting.FittingApplyViewModel;

public class SimpleActionBindingImpl extends SimpleActionBinding {

    /**
     * titleText goes to slot 1, primary_button to slot 2 (passed as actionButton) and iconImage to
     * slot 3.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleText, 1);
        sViewsWithIds.put(R.id.primary_button, 2);
        sViewsWithIds.put(R.id.iconImage, 3);
    }
    private final android.widget.RelativeLayout rootLayout;

    public SimpleActionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots, with slot 0 holding the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private SimpleActionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since no observable is watched; onFieldChange returns false for any
        // input.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized(this) {
            // The single full-rebind bit replaces the all-ones start value; the next
            // executeBindings clears it.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(FittingApplyViewModel ViewModel) {
        this.viewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
