/*
 * Binds a panel layout to a MagicLinkViewModel, showing the view model's identity-input text in
 * subtitleText and re-rendering when that observable changes. The public constructor maps tagged
 * and id-listed views into an eight-slot array, the private one casts the slots into the base
 * class fields, and markDirty schedules the first bind. Pending work lives in a dirtyFlags bit set
 * guarded by the instance lock: setViewModel and observable callbacks set bits, and
 * executeBindings snapshots and clears them, then refreshes the text. Only one observable slot
 * exists, and it is re-registered on every bind so callbacks follow the current view model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorlerio.app.BR;
import com.lorlerio.app.R;
import app.auth.MagicLinkViewModel;

public class ConstraintPanelBinding extends PanelBaseBinding  {

    /**
     * Maps view ids to slots in the bindings array; slot 0 is the root and slot 1 is filled
     * outside this table, so the listed ids start at 2.
     */
    private static final SparseIntArray viewIndexes = new SparseIntArray();
    static {
        viewIndexes.put(R.id.overlayTop, 2);
        viewIndexes.put(R.id.liftButton, 3);
        viewIndexes.put(R.id.lowerButton, 4);
        viewIndexes.put(R.id.switchButton, 5);
        viewIndexes.put(R.id.shiftButton, 6);
        viewIndexes.put(R.id.confirmButton, 7);
    }
    @NonNull
    private final ConstraintLayout rootLayout;

    public ConstraintPanelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, viewIndexes));
    }
    private ConstraintPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are routed by position, e.g. primaryButton takes slot 4, which viewIndexes gives
        // to R.id.lowerButton, and bodyText takes slot 3 from R.id.liftButton. The 1 is the number
        // of observable registrations, matching the single slot 0 used in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[6]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.subtitleText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    /**
     * Starts at -1 so every bit is pending; markDirty in the constructor then overwrites it with
     * 0x4.
     */
    private long dirtyFlags = -1;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying then zeroing under the lock means changes flagged while the views are
            // updated land in the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelStateGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelState = null;

        MagicLinkViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x7L) != 0) {

                // A null view model gives a null field and a null text, so setText then clears
                // subtitleText.
                viewModelState = viewModel != null ? viewModel.getIdentityInput() : null;
                // Registering slot 0 on each pass moves the change listener to whichever field the
                // current view model returns.
                updateRegistration(0, viewModelState);

                if ((dirtyFlags & 0x7L) != 0) {
                    if ((viewModelState) != null) {

                        viewModelStateGet = viewModelState.get();
                    }
                }
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, viewModelStateGet);
        }
    }
    @Override
    public void setViewModel(@Nullable MagicLinkViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            
        // 0x2 falls inside the 0x7 mask, so the next executeBindings re-reads the field from the
        // new view model.
        this.dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    
    public void markDirty() {
        synchronized(this) {
            
        // Assignment, not OR, so any bits already set are replaced by 0x4, which still satisfies
        // the 0x7 mask.
        this.dirtyFlags = 0x4L;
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
        switch (localFieldId) {
        case 0 :
                // Slot 0 is the only registered observable, so every other local field id returns
                // false and triggers no rebind.
                return onChangeTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
        private boolean onChangeTitle(androidx.databinding.ObservableField<java.lang.String> viewModelState, int fieldId) {
            switch (fieldId) {
                // Only a whole-object change notification sets 0x1; other field ids are ignored.
                case BR._all: {
                    synchronized(this) {
                            this.dirtyFlags |= 0x1L;
                    }
                    return true;
                }
                
            }
            return false;
        }

    /* flag mapping
        flag 0 (0x1L): viewModel.State
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
