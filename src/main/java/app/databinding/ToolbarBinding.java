/*
 * Maps the toolbar layout into a four-slot array and hands its button, image and text view to
 * ToolbarBaseBinding. No observables are registered, so executeBindings only clears the dirty
 * flags and onFieldChange always returns false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.lorlerio.app.R;

public class ToolbarBinding extends ToolbarBaseBinding {

    /**
     * Slot 2 becomes actionButton, slot 3 iconView and slot 1 titleView; slot 0 is the root.
     */
    private static final SparseIntArray viewIndexes = new SparseIntArray();
    static {
        viewIndexes.put(R.id.childOne, 1);
        viewIndexes.put(R.id.smallButton, 2);
        viewIndexes.put(R.id.smallView, 3);
    }
    @NonNull
    private final RelativeLayout rootLayout;

    public ToolbarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIndexes));
    }
    private ToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }
    /**
     * Starts fully pending; markDirty in the constructor sets it to 0x2, so hasPendingBindings
     * stays true until the first pass.
     */
    private long dirtyFlags = -1;
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags is the entire bind pass for this layout.
            this.dirtyFlags = 0;
        }
    }

    
    public void markDirty() {
        synchronized(this) {
            
        this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
