/*
 * The constructor takes the two buttons by id and the three ear choices from tagged slots 3 to 5,
 * then invalidates so that a rebind runs. On that first pass executeBindings gives each choice a
 * listener carrying its array index. _internalCallbackOnClick forwards that index to
 * setOrientation on whichever view model is set at tap time. setViewModel only stores the model
 * and requests no rebind, so it may be set before or after the listeners are attached.
 */
package com.lorlerio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.fitting.ProFittingRequestViewModel;

import com.lorlerio.app.R;
import com.lorlerio.app.generated.callback.OnClickListener;

/**
 * Views of fragment_pro_fitting_request_orientation (upToDownButton, backToFrontSmallButton and
 * the ear choices left, both and right, tagged binding_3 to binding_5), and the
 * ProFittingRequestViewModel the fragment sets. A tap on a choice sets the view model's
 * orientation by its index (0 left, 1 both, 2 right).
 */
public class FragmentProFittingRequestOrientationBinding extends ViewDataBinding implements OnClickListener.Listener {
  private static final SparseIntArray viewIds = new SparseIntArray();
  static {
    viewIds.put(R.id.upToDownButton, 1);
    viewIds.put(R.id.backToFrontSmallButton, 2);
  }

  @NonNull
  public final Button upToDownButton;

  @NonNull
  public final Button backToFrontSmallButton;

  @NonNull
  private final RadioButton[] choices;

  @Nullable
  protected ProFittingRequestViewModel viewModel;

  private long dirtyFlags = -1L;

  public FragmentProFittingRequestOrientationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: 1 and 2 come from viewIds, and 3 to 5 come from the choices' binding_ tags.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, viewIds));
  }

  private FragmentProFittingRequestOrientationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.upToDownButton = (Button) bindings[1];
    this.backToFrontSmallButton = (Button) bindings[2];
    this.choices = new RadioButton[] {(RadioButton) bindings[3], (RadioButton) bindings[4], (RadioButton) bindings[5]};
    for (RadioButton choice : choices) {
      // Clears the binding_ tag each choice was found by, once its slot has been read.
      choice.setTag(null);
    }
    setRootTag(root);
    invalidateAll();
  }

  @Nullable
  public ProFittingRequestViewModel getViewModel() {
    return viewModel;
  }

  public void setViewModel(@Nullable ProFittingRequestViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Copy and clear under the lock, then work outside it, so an invalidateAll during the pass
    // marks a fresh rebind instead of being lost.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // The listeners are set on a full rebind only.
    if ((dirtyFlags & 0x1L) != 0) {
      for (int i = 0; i < choices.length; i++) {
        // The index is the sourceId passed back on a tap: tapping the third choice (index 2) calls
        // setOrientation(2), right.
        choices[i].setOnClickListener(new OnClickListener(this, i));
      }
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, View view) {
    // A tap before a model is set is dropped.
    if (viewModel != null) {
      viewModel.setOrientation(sourceId);
    }
  }
}
