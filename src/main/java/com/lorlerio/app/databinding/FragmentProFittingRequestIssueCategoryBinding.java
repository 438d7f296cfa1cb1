/*
 * The constructor finds the three views through mapBindings and the viewIds table. It stores them
 * in public fields, tags the root with this binding and marks it dirty. invalidateAll then
 * schedules a rebind whose executeBindings only resets dirtyFlags, so hasPendingBindings is true
 * only from an invalidation until that pass runs.
 */
package com.lorlerio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorlerio.app.R;

/**
 * Views of fragment_pro_fitting_request_issue_category (picker, firstButton, secondButton). The layout binds no expressions, so
 * executeBindings only clears the dirty flag.
 */
public class FragmentProFittingRequestIssueCategoryBinding extends ViewDataBinding {
  /**
   * Maps each view id to the slot of the bindings array that mapBindings fills for it.
   */
  private static final SparseIntArray viewIds = new SparseIntArray();
  static {
    viewIds.put(R.id.picker, 1);
    viewIds.put(R.id.firstButton, 2);
    viewIds.put(R.id.secondButton, 3);
  }

  @NonNull
  public final NumberPicker picker;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  private long dirtyFlags = -1L;

  public FragmentProFittingRequestIssueCategoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots, of which the constructor reads 1 to 3, as viewIds assigns them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIds));
  }

  private FragmentProFittingRequestIssueCategoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passing 0 observed fields leaves onFieldChange nothing to handle.
    super(bindingComponent, root, 0);
    this.picker = (NumberPicker) bindings[1];
    this.firstButton = (Button) bindings[2];
    this.secondButton = (Button) bindings[3];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x1 stands for a full rebind; the lock keeps it consistent with the rebind pass.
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
    synchronized (this) {
      dirtyFlags = 0;
    }
  }
}
