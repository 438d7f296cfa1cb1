/*
 * Connects an EditText to the view model's identity input in both directions. executeBindings
 * reads getIdentityInput, registers it as observed field 0 and copies its current string into the
 * input field, while the text watcher passes each edit back through _internalCallbackOnTextChanged
 * to setIdentity. Three dirty bits drive this: 0x1 when the observed field changes, 0x2 when a
 * view model is set, and 0x4 from markDirty at construction. Only 0x4 attaches the watcher.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import com.lorlerio.app.R;
import com.lorlerio.app.generated.callback.OnTextChanged;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.auth.MagicLinkViewModel;

public class InputFieldBinding extends AbstractEditTextBinding implements OnTextChanged.Listener {
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        // Only the submit button is mapped by id, to slot 2. The constructor reads the input field
        // from slot 1 and the root from slot 0.
        viewIds.put(R.id.submit_button, 2);
    }

    private final RelativeLayout rootLayout;
    private final TextViewBindingAdapter.OnTextChanged textChangeListener;

    private long dirtyFlags = -1;
    public InputFieldBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIds));
    }
    private InputFieldBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 declares one observed local field, the identity input that executeBindings
        // registers as index 0.
        super(bindingComponent, root, 1,
            (Button) bindings[2], (EditText) bindings[1]
        );
        this.inputField.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        textChangeListener = new OnTextChanged(this, 1);
        markDirty();
    }

    /**
     * Reached through onFieldChange when the observed ObservableField reports a change. fieldId 0
     * sets bit 0x1 and returns true to report the change, and any other id is ignored.
     */
    private boolean onTextObservableChanged(ObservableField TextObservable, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                    return true;
                }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable MagicLinkViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x2 makes the next executeBindings re-read the identity input from the new model
            // without attaching the watcher again.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void markDirty() {
        synchronized(this) {
            // Assigning rather than OR-ing replaces any pending bits with 0x4. The text update is
            // still covered, because executeBindings tests 0x7.
            dirtyFlags = 4;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onTextObservableChanged((ObservableField) object, fieldId);
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnTextChanged(int sourceId , CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
        // Copying the field into a local makes the null check and the call see the same object.
        // With no view model set, the edit is not forwarded.
        MagicLinkViewModel viewModel = mViewModel;
        if (viewModel != null) {
            viewModel.setIdentity(callbackArg_0);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are taken and cleared under the lock, so bits set while the views are
            // being updated remain for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String viewModelIdentityInputGet = null;
        ObservableField viewModelIdentityInput = null;
        MagicLinkViewModel viewModel = mViewModel;

        // Example: after construction the flags are 4, so this block runs and the 0x4 test below
        // attaches the watcher. After a later setViewModel the flags are 2, so the text is
        // refreshed but 2 & 0x4 is 0 and no second watcher is added.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.identityInput
                    viewModelIdentityInput = viewModel.getIdentityInput();
                }
                // Runs even when the input is null, which replaces whatever was registered at
                // index 0.
                updateRegistration(0, viewModelIdentityInput);

                if (viewModelIdentityInput != null) {
                    // read viewModel.identityInput.get()
                    viewModelIdentityInputGet = (String) viewModelIdentityInput.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // setText receives null when there is no view model or no identity input.
            TextViewBindingAdapter.setText(this.inputField, viewModelIdentityInputGet);
        }
        // the text watcher is attached only on the initial binding
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.inputField, null, textChangeListener, null, null);
        }
    }
}
