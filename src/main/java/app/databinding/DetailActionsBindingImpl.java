/*
 * Implements the data binding for the detail actions layout by putting the view model's
 * adjustments HTML into subtitleText. State lives in mDirtyFlags: setViewModel, observable changes
 * and markAllDirty each set a bit and lead to a rebind. executeBindings takes and clears the bits
 * in one locked step, so a bit set during a pass survives for the next one. It also registers the
 * model's ObservableField as local field 0, so later changes to that field come back through
 * onFieldChange and mark bit 0x1.
 */
package app.databinding;

import com.lorlerio.app.R;

import android.text.Spanned;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.fitting.FittingApplyViewModel;

public class DetailActionsBindingImpl extends DetailActionsBinding {

    /**
     * Maps layout ids to slots in the bindings array: detail_title to 2, ivAdjustmentsExpand to 3
     * and iconImage to 4; the constructor passes these slots as titleText, actionButton and
     * iconImage.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.detail_title, 2);
        sViewsWithIds.put(R.id.ivAdjustmentsExpand, 3);
        sViewsWithIds.put(R.id.iconImage, 4);
    }
    private final android.widget.RelativeLayout rootLayout;

    public DetailActionsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: 0 is the root and 1 the subtitle, which is not in the id table and so is
        // found through its binding tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private DetailActionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is declared because exactly one observable, the adjustments HTML field,
        // is watched.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the binding tag that mapBindings relied on, now that the view is held in a field.
        this.subtitleText.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized(this) {
            // Sets only the full-rebind bit, replacing the all-ones start value, so the first
            // executeBindings sees 0x4.
            mDirtyFlags = 0x4L;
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
        switch (localFieldId) {
            case 0 :
                return onChangeDataObservable((ObservableField<Spanned>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeDataObservable(ObservableField<Spanned> DataObservable, int fieldId) {
        // Only fieldId 0, a change of the whole value, marks bit 0x1, and returning true lets the
        // base class schedule a rebind; other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    @Override
    public void setViewModel(FittingApplyViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FittingApplyViewModel viewModel = this.viewModel;
        ObservableField<Spanned> dataObservable = null;
        Spanned dataObservableGet = null;

        // Any of the three bits causes the same work; for example, flags of 0x2 after setViewModel
        // re-read the field and reset the text.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    dataObservable = viewModel.getAdjustmentsHtml();
                }
                // Registering even a null field drops the listener on the previous model's field.
                updateRegistration(0, dataObservable);


                if (dataObservable != null) {
                    dataObservableGet = dataObservable.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, dataObservableGet);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.getAdjustmentsHtml()
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): full rebind
    flag mapping end*/
}
