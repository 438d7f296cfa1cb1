/*
 * Keeps the text field of an edit layout in two-way sync with the view model's issue description.
 * setViewModel records a dirty bit and asks for a rebind. executeBindings later takes and clears
 * the dirty bits, pushes the model's text into the field and, on a full pass, installs a watcher
 * whose listener writes each edit back into the model. mDirtyFlags is the state these calls share,
 * and after construction it is read and updated under the instance lock.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class EditTextBindingImpl extends EditTextBaseBinding {

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Maps view ids to slots in the bindings array for the views found by id. Slot 0 is the root
    // and slot 1 is the text field, which mapBindings finds through its tag rather than through an
    // entry here.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(2131231450, 2);
    sViewsWithIds.put(2131230989, 3);
    sViewsWithIds.put(2131230997, 4);
    sViewsWithIds.put(2131231422, 5);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  // writes edits of the text field back into viewModel.issueDescription
  private InverseBindingListener inputTextandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      java.lang.String issueDescriptionGet = null;
      app.fitting.ProFittingRequestViewModel viewModel = mViewModel;

      // Reads the current text first; when no model is set, the edit is dropped rather than
      // stored.
      issueDescriptionGet = TextViewBindingAdapter.getTextString(inputText);
      if ((viewModel) != null) {
        viewModel.setIssueDescription(issueDescriptionGet);
      }
    }
  };

  public EditTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the root, the text field and the four ids listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }
  private EditTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[3]
        , (android.widget.Button) bindings[4]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.EditText) bindings[1]
        );
    // Clears the tags mapBindings used to locate the root and text field, so the views hold no
    // leftover tag data.
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.inputText.setTag(null);
    setRootTag(root);
    // Marks a full pass, so the first executeBindings both sets the text and installs the watcher.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns instead of ORing, because 0x2 alone already makes executeBindings run every
        // step.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 9, the same id notified in setViewModel, is accepted. Any other id changes
    // nothing and returns false.
    if (9 == variableId) {
      setViewModel((app.fitting.ProFittingRequestViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setViewModel(@Nullable app.fitting.ProFittingRequestViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 0x1 asks only for the text to be refreshed, so the watcher is not installed again.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copies and clears the flags in one locked step. A setViewModel that runs during this pass
      // therefore leaves its bit for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelIssueDescriptionGet = null;
    app.fitting.ProFittingRequestViewModel viewModel = mViewModel;

    // Mask 0x3 covers both the model bit and the full-pass bit. With flags 0x1, after a new model,
    // the text is set and the 0x2 branch is skipped. With 0x2, after invalidateAll, both run. A
    // null model sets the text to null.
    if ((dirtyFlags & 0x3L) != 0) {
            if (viewModel != null) {
                viewModelIssueDescriptionGet = viewModel.getIssueDescription();
            }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.inputText, viewModelIssueDescriptionGet);
    }
    if ((dirtyFlags & 0x2L) != 0) {
      TextViewBindingAdapter.setTextWatcher(this.inputText, null, null, null, inputTextandroidTextAttrChanged);
    }
  }
  // dirty bits of pending bindings
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
