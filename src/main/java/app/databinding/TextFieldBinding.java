/*
 * Binds an edit form to a RegisterViewModel in both directions. nameField shows the model's
 * identityInput ObservableField, and edits in the three EditTexts are pushed back through
 * setIdentity, setPassword and setConfirmPassword. The constructor maps seven slots, wraps slot 4
 * in a ToolbarBinding2 when it exists, creates three text-change callbacks and calls markDirty.
 * executeBindings then drains dirtyFlags to refresh the text and, on the first pass, attach the
 * watchers.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableField;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.auth.RegisterViewModel;

import com.lorlerio.app.generated.callback.OnTextChanged;

/**
 * The type Edit name dialog.
 */
public class TextFieldBinding extends EditFormBinding implements OnTextChanged.Listener {

  /**
   * Only slots 4 to 6 come from view ids; slots 1 to 3 are the EditTexts whose tags the
   * constructor clears, and slot 0 is the root.
   */
  private static final SparseIntArray viewIds;

  static {
    viewIds = new SparseIntArray();
    viewIds.put(2131231928, 4);
    viewIds.put(2131231015, 5);
    viewIds.put(2131231502, 6);
  }

  private final RelativeLayout root;

  private final TextViewBindingAdapter.OnTextChanged thirdTextListener;

  private final TextViewBindingAdapter.OnTextChanged firstTextListener;

  private final TextViewBindingAdapter.OnTextChanged secondTextListener;

  /**
   * Bits: 0x1 the identityInput field changed, 0x2 the model was replaced, 0x4 a full bind that
   * also attaches text watchers.
   */
  private long dirtyFlags = -1L;

  /**
   * Instantiates a new Edit name dialog.
   *
   * @param bindingComponent the binding component
   * @param view the view
   */
  public TextFieldBinding(DataBindingComponent bindingComponent, View view) {
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, null, viewIds));
  }

  private TextFieldBinding(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    // When slot 4 is present it is wrapped by ToolbarBinding2.bind; otherwise inputRow stays null.
    super(bindingComponent, view, 1, (Button) bindings[5], (EditText) bindings[1],
        (EditText) bindings[2], (EditText) bindings[3],
        (RelativeLayout) bindings[6],
        bindings[4] != null ? ToolbarBinding2.bind((View) bindings[4]) : null
    );
    this.nameField.setTag(null);
    this.emailField.setTag(null);
    this.phoneField.setTag(null);
    this.root = (RelativeLayout) bindings[0];
    this.root.setTag(null);
    setRootTag(view);
    // The number is the sourceId handled in _internalCallbackOnTextChanged: 1 for nameField, 2 for
    // emailField, 3 for phoneField, as paired in executeBindings.
    this.thirdTextListener = new OnTextChanged(this, 3);
    this.firstTextListener = new OnTextChanged(this, 1);
    this.secondTextListener = new OnTextChanged(this, 2);
    markDirty();
  }

  /**
   * Only an id of 0 sets the 0x1 bit and returns true so a rebind follows; other ids return false.
   */
  private boolean onObservableChanged(ObservableField b, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void setViewModel(RegisterViewModel ViewModel) {
    this.viewModel = ViewModel;
    // ORs rather than assigns, so a pending 0x4 first-bind bit survives a model set before the
    // first pass.
    synchronized (this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  public void markDirty() {
    synchronized (this) {
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Copies and clears the flags together under the lock, so a change arriving during this pass
      // is kept for the next one.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    RegisterViewModel viewModel = this.viewModel;
    String identityInputObservableFieldGet = null;
    ObservableField identityInput = null;

    if ((dirtyFlags & 0x7L) != 0) {



        if (viewModel != null) {
          // read viewModel.identityInput
          identityInput = viewModel.getIdentityInput();
        }
        // Local field 0 now tracks identityInput, or nothing if the model is null, so later
        // changes to the field arrive through onFieldChange.
        updateRegistration(0, identityInput);


        if (identityInput != null) {
          // read viewModel.identityInput.get()
          identityInputObservableFieldGet = (String) identityInput.get();
        }
    }
    if ((dirtyFlags & 0x7L) != 0) {

        // With no model or a null field value, nameField is left empty.
        TextViewBindingAdapter.setText(this.nameField, identityInputObservableFieldGet);
    }
    if ((dirtyFlags & 0x4L) != 0) {

        // Only the 0x4 pass installs watchers; the null arguments leave the before-change and
        // after-change hooks unset.
        TextViewBindingAdapter.setTextWatcher(this.nameField, null, firstTextListener, null, null);
        TextViewBindingAdapter.setTextWatcher(this.emailField, null, secondTextListener, null, null);
        TextViewBindingAdapter.setTextWatcher(this.phoneField, null, thirdTextListener, null, null);
    }
  }

  @Override
  public final void _internalCallbackOnTextChanged(int sourceId , CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
    switch(sourceId) {
      case 3: {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        RegisterViewModel viewModel = this.viewModel;



        // The model is read when text changes, so typing before setViewModel is dropped. For
        // example, a keystroke in phoneField calls setConfirmPassword with that field's whole
        // current text.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          viewModel.setConfirmPassword(((CharSequence)(callbackArg_0)));
        }
        break;
      }
      case 1: {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        RegisterViewModel viewModel = this.viewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          viewModel.setIdentity(((CharSequence)(callbackArg_0)));
        }
        break;
      }
      case 2: {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        RegisterViewModel viewModel = this.viewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          viewModel.setPassword(((CharSequence)(callbackArg_0)));
        }
        break;
      }
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
    switch (localFieldId) {
      case 0 :
        return onObservableChanged((ObservableField) variable, variableId);
    }
    return false;
  }
}
