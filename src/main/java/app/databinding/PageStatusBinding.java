/*
 * Gives the page-status layout a ProgressGridBinding backed by a fourteen-slot view array: the
 * root, one view in slot 1, and the twelve id-listed views, including four progress containers and
 * bars. No observable fields are registered, so executeBindings only clears the pending flags and
 * never writes to a view. setViewModel stores the FittingResetViewModel without marking anything
 * dirty or requesting a rebind, so a new view model alone changes no view in this class.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lorlerio.app.R;
import app.fitting.FittingResetViewModel;

public class PageStatusBinding extends ProgressGridBinding  {

    private static final SparseIntArray viewIndexes = new SparseIntArray();
    static {
        // Slot numbers here decide which constructor argument each view becomes; slot 0 is
        // reserved for the root.
        viewIndexes.put(R.id.childOne, 1);
        viewIndexes.put(R.id.gridContainer, 2);
        viewIndexes.put(R.id.progressContainer1, 3);
        viewIndexes.put(R.id.progressBar1, 4);
        viewIndexes.put(R.id.progressIcon1, 5);
        viewIndexes.put(R.id.progressContainer2, 6);
        viewIndexes.put(R.id.progressBar2, 7);
        viewIndexes.put(R.id.progressContainer3, 8);
        viewIndexes.put(R.id.progressBar3, 9);
        viewIndexes.put(R.id.progressContainer4, 10);
        viewIndexes.put(R.id.progressBar4, 11);
        viewIndexes.put(R.id.progressButton, 12);
        viewIndexes.put(R.id.smallView, 13);
    }
    @NonNull
    private final RelativeLayout rootLayout;

    public PageStatusBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, viewIndexes));
    }
    private PageStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 matches onFieldChange, which never reports a change. The
        // progress pairs are passed in reverse slot order, starting with slots 10 and 11 for
        // progressContainer4 and progressBar4.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }
    /**
     * Begins with all bits set; the constructor's markDirty replaces this with 0x2, so
     * hasPendingBindings reports work until the first executeBindings.
     */
    private long dirtyFlags = -1;
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole bind pass, which lets hasPendingBindings return
            // false afterwards.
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
    public void setViewModel(@Nullable FittingResetViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
