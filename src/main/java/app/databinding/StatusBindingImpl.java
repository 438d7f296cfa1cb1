/*
 * Binds the status layout for FittingSupportViewModel. The constructor maps the layout's views
 * into five slots, hands four of them to the StatusBinding superclass and keeps the root
 * LinearLayout itself. No view takes a value from the model, so executeBindings only clears the
 * dirty flag.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.viewmodels.support.FittingSupportViewModel;

public class StatusBindingImpl extends StatusBinding {

    /**
     * Slots 1 to 4 are the views listed here; the constructor reads slot 0 as the root
     * LinearLayout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // view ids mapped to their binding slots
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131231679, 1);
        sViewsWithIds.put(2131231678, 2);
        sViewsWithIds.put(2131231680, 3);
        sViewsWithIds.put(2131231825, 4);
    }
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public StatusBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private StatusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives the slots in the order 2, 1, 3, 4, not in slot order, and the
        // first of them is cast only to a plain View.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // There is a single dirty bit: invalidateAll sets it and executeBindings clears
                // it.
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
    public void setViewModel(@Nullable FittingSupportViewModel ViewModel) {
        // This only stores the model: no flag is set and no rebind is requested, since no view
        // reads it.
        this.viewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
