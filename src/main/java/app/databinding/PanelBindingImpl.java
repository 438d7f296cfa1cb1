/*
 * Concrete panel binding with no bound variables. The public constructor collects eight views from
 * the root through mapBindings. The private constructor hands seven of them to PanelBinding and
 * keeps slot 0 as its container. Because nothing is observed, the dirty flag only records whether
 * a binding pass is still pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorlerio.app.R;

public class PanelBindingImpl extends PanelBinding {

    /**
     * Maps layout view ids to bindings-array slots 1 to 7. Slot 0 is not listed here and is read
     * as the container layout.
     */
    @Nullable
    private static final SparseIntArray viewIdIndices;
    @NonNull
    private final LinearLayout containerLayout;
    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first pass.
     * markAllDirty uses only bit 0x1.
     */
    private long dirtyFlags = -1L;

    public PanelBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8,
                null, viewIdIndices));
    }

    public void markAllDirty() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag, because there are no variables whose values would update views.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Slot order differs from the parameter order: bindings[2] becomes rootLayout and bindings[1]
     * becomes footerLayout. Editing the id map therefore changes which view lands in each field.
     */
    private PanelBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root,
                             @NonNull final Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[2]
                , (TextView) bindings[5]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[6]
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[7]
        );
        this.containerLayout = (LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    /* dirty flag mapping
            flag 0 (0x1L): invalidate all
    */
    static {
        viewIdIndices = new android.util.SparseIntArray();
        viewIdIndices.put(R.id.titleLayout, 1);
        viewIdIndices.put(R.id.leftIcon, 2);
        viewIdIndices.put(R.id.titleText, 3);
        viewIdIndices.put(R.id.footerLayout, 4);
        viewIdIndices.put(R.id.rightIcon, 5);
        viewIdIndices.put(R.id.footerText, 6);
        viewIdIndices.put(R.id.valueLayout, 7);
    }
}
