/*
 * Binds a form layout to a LoginViewModel with two-way text binding: titleInput mirrors the view
 * model's identity key, bodyInput mirrors its password, and the ObservableInt from
 * getProgressVisibility sets the visibility of the base class's rootLayout. The public constructor
 * maps nine view slots, the private one wires them into EditorBinding and binds the optional
 * included toolbar, and markDirty schedules the first full pass. Observable changes and
 * setViewModel set bits in dirtyFlags; executeBindings takes a locked snapshot and refreshes only
 * the views whose mask matches. Edits typed into either input flow back through the two
 * InverseBindingListeners into the matching observable fields.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorlerio.app.BR;
import com.lorlerio.app.R;
import app.auth.LoginViewModel;

public class SearchFormBinding extends EditorBinding  {

    /**
     * Slots 1 to 3 come from tagged views rather than this table; slot 0 is the root.
     */
    private static final SparseIntArray viewIndexes = new SparseIntArray();
    static {
        viewIndexes.put(R.id.includedBar, 4);
        viewIndexes.put(R.id.formScrollView, 5);
        viewIndexes.put(R.id.formPrimaryButton, 6);
        viewIndexes.put(R.id.secondaryButton, 7);
        viewIndexes.put(R.id.tertiaryButton, 8);
    }
    @NonNull
    private final RelativeLayout rootLayout;

    public SearchFormBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, viewIndexes));
    }
    private SearchFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots are declared: 0 for the identity key, 1 for progress visibility
        // and 2 for the password. The included toolbar in slot 4 becomes a ToolbarBinding2 when
        // present and null otherwise.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[8]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.EditText) bindings[1]
            , (android.widget.ScrollView) bindings[5]
            , (android.widget.EditText) bindings[2]
            , (bindings[4] != null) ? app.databinding.ToolbarBinding2.bind((android.view.View) bindings[4]) : null
            );
        // super.rootLayout is the base class's field; this.rootLayout below is a separate field of
        // this class, set from slot 0.
        super.rootLayout.setTag(null);
        this.titleInput.setTag(null);
        this.bodyInput.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }
    // Two-way binding: writes the edited text back into the view model
    private InverseBindingListener titleListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.IdentityKey.get()
            //         is viewModel.IdentityKey.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(titleInput);
            // The edit is dropped when the view model or its identity-key field is null. Otherwise
            // the current text of titleInput is written into that field, whose set notifies its
            // observers, including this binding's slot 0.
            boolean viewModelJavaLangObjectNull = false;
            androidx.databinding.ObservableField<java.lang.String> viewModelIdentityKey = null;
            boolean viewModelIdentityKeyJavaLangObjectNull = false;
            LoginViewModel viewModel = SearchFormBinding.this.mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelIdentityKey = viewModel.getIdentityKey();

                viewModelIdentityKeyJavaLangObjectNull = (viewModelIdentityKey) != (null);
                if (viewModelIdentityKeyJavaLangObjectNull) {




                    viewModelIdentityKey.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener subtitleListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.Password.get()
            //         is viewModel.Password.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(bodyInput);
            // Same path for bodyInput: its text goes into the password field only when both the
            // view model and getPassword() are non-null.
            boolean viewModelJavaLangObjectNull = false;
            boolean viewModelPasswordJavaLangObjectNull = false;
            androidx.databinding.ObservableField<java.lang.String> viewModelPassword = null;
            LoginViewModel viewModel = SearchFormBinding.this.mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelPassword = viewModel.getPassword();

                viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                if (viewModelPasswordJavaLangObjectNull) {




                    viewModelPassword.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * -1 marks every bit pending until the constructor's markDirty sets it to 0x10.
     */
    private long dirtyFlags = -1;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock so flags set during the pass survive for the next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelIdentityKeyGet = null;
        androidx.databinding.ObservableInt viewModelProgressVisibility = null;

        androidx.databinding.ObservableField<java.lang.String> viewModelPassword = null;
        java.lang.String viewModelPasswordGet = null;

        androidx.databinding.ObservableField<java.lang.String> viewModelIdentityKey = null;
        boolean viewModelJavaLangObjectNull = false;
        int viewModelProgressVisibilityGet = 0;

        LoginViewModel viewModel = this.mViewModel;

        // 0x1f covers all five flags, and each inner mask picks one target. For example, 0x1c is
        // the password bit 0x4 plus the view-model bit 0x8 plus the initial bit 0x10.
        if ((dirtyFlags & 0x1fL) != 0) {

                viewModelJavaLangObjectNull = (viewModel) != (null);
            
            // 0x1a combines the progress bit 0x2 with 0x8 and 0x10, so a changed password (0x4
            // only) skips this block.
            if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModelJavaLangObjectNull) {

                    viewModelProgressVisibility = viewModel.getProgressVisibility();
                }
                // Registering slot 1 on each pass moves the change listener to the field of the
                // current view model.
                updateRegistration(1, viewModelProgressVisibility);
            
                if ((viewModelProgressVisibility) != null) {

                    // Without a field the value stays 0, which is View.VISIBLE.
                    viewModelProgressVisibilityGet = viewModelProgressVisibility.get();
                }
            
            }
            // Example: an identity-key change sets 0x1, which matches 0x19 here but neither 0x1a
            // nor 0x1c, so only titleInput is refreshed.
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModelJavaLangObjectNull) {

                    viewModelIdentityKey = viewModel.getIdentityKey();
                }
                updateRegistration(0, viewModelIdentityKey);
            
                if ((dirtyFlags & 0x19L) != 0) {
                    if ((viewModelIdentityKey) != null) {

                        viewModelIdentityKeyGet = viewModelIdentityKey.get();
                    }
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                if (viewModelJavaLangObjectNull) {

                    viewModelPassword = viewModel.getPassword();
                }
                updateRegistration(2, viewModelPassword);
            
                if ((dirtyFlags & 0x1cL) != 0) {
                    if ((viewModelPassword) != null) {

                        viewModelPasswordGet = viewModelPassword.get();
                    }
                }
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            super.rootLayout.setVisibility(viewModelProgressVisibilityGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.titleInput, viewModelIdentityKeyGet);
        }
        // 0x10 comes only from markDirty or the initial -1, so the text watchers carrying the
        // inverse listeners are installed on the first pass and not on each update.
        if ((dirtyFlags & 0x10L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.titleInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, titleListener);
            TextViewBindingAdapter.setTextWatcher(this.bodyInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, subtitleListener);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            TextViewBindingAdapter.setText(this.bodyInput, viewModelPasswordGet);
        }
    }
    
    @Override
    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            
        // 0x8 matches all three inner masks, so a new view model refreshes every bound view; the
        // watchers are not reinstalled because 0x10 stays clear.
        this.dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    
    public void markDirty() {
        synchronized(this) {
            
        // Assignment clears other pending bits and leaves only 0x10, which still matches every
        // mask in executeBindings.
        this.dirtyFlags = 0x10L;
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
        // Local field ids follow the updateRegistration calls: 0 is the identity key, 1 is
        // progress visibility and 2 is the password.
        switch (localFieldId) {
        case 0 :
                return onChangeTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 1 :
                return onChangeProgress((androidx.databinding.ObservableInt) object, fieldId);
        case 2 :
                return onChangeSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
        private boolean onChangeTitle(androidx.databinding.ObservableField<java.lang.String> viewModelIdentityKey, int fieldId) {
            switch (fieldId) {
                // Only whole-object notifications set the bit; other field ids return false and
                // request no rebind.
                case BR._all: {
                    synchronized(this) {
                            this.dirtyFlags |= 0x1L;
                    }
                    return true;
                }
                
            }
            return false;
        }
        private boolean onChangeProgress(androidx.databinding.ObservableInt viewModelProgressVisibility, int fieldId) {
            switch (fieldId) {
                case BR._all: {
                    synchronized(this) {
                            this.dirtyFlags |= 0x2L;
                    }
                    return true;
                }
                
            }
            return false;
        }
        private boolean onChangeSubtitle(androidx.databinding.ObservableField<java.lang.String> viewModelPassword, int fieldId) {
            switch (fieldId) {
                case BR._all: {
                    synchronized(this) {
                            this.dirtyFlags |= 0x4L;
                    }
                    return true;
                }
                
            }
            return false;
        }

    /* flag mapping
        flag 0 (0x1L): viewModel.IdentityKey
        flag 1 (0x2L): viewModel.Progress
        flag 2 (0x4L): viewModel.Password
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
