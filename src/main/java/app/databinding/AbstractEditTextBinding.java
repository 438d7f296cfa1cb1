/*
 * Abstract base for a data-binding layout that has one submit button and one text input. Both
 * views are exposed as final fields, and the MagicLinkViewModel sits in a protected field that
 * subclasses assign in setViewModel and getViewModel reads back.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.auth.MagicLinkViewModel;

public abstract class AbstractEditTextBinding extends ViewDataBinding {
    protected MagicLinkViewModel mViewModel;

    public final Button submitButton;
    public final EditText inputField;
    protected AbstractEditTextBinding(Object bindingComponent, View root, int localFieldCount,
            Button submitButton, EditText inputField) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
        this.inputField = inputField;
    }

    /** Sets the ViewModel used for data binding. */
    public abstract void setViewModel(@Nullable MagicLinkViewModel viewModel);
    /**
     * Returns whatever the subclass last stored, which is null until setViewModel has run.
     */
    public MagicLinkViewModel getViewModel() {
        return mViewModel;
    }
}
