/*
 * mapBindings locates the picker and both buttons by the ids in viewIds, and the constructor keeps
 * them as public fields and tags the root with this binding. It then invalidates, and
 * requestRebind schedules a pass whose executeBindings only zeroes dirtyFlags; hasPendingBindings
 * reports true in between.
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
 * Views of fragment_pro_fitting_request_program (picker, upToDownButton, backToFrontSmallButton). The layout binds no expressions, so
 * executeBindings only clears the dirty flag.
 */
public class FragmentProFittingRequestProgramBinding extends ViewDataBinding {
  private static final SparseIntArray viewIds = new SparseIntArray();
  static {
    viewIds.put(R.id.picker, 1);
    viewIds.put(R.id.upToDownButton, 2);
    viewIds.put(R.id.backToFrontSmallButton, 3);
  }

  @NonNull
  public final NumberPicker picker;

  @NonNull
  public final Button upToDownButton;

  @NonNull
  public final Button backToFrontSmallButton;

  /**
   * Set to all bits here, but the constructor's invalidateAll overwrites it with 0x1 before any
   * rebind.
   */
  private long dirtyFlags = -1L;

  public FragmentProFittingRequestProgramBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots; the constructor reads 1 to 3, matching the numbers viewIds assigns.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIds));
  }

  private FragmentProFittingRequestProgramBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.picker = (NumberPicker) bindings[1];
    this.upToDownButton = (Button) bindings[2];
    this.backToFrontSmallButton = (Button) bindings[3];
    setRootTag(root);
    invalidateAll();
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
    // No observable fields are registered (super gets 0), so no field change asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
  }
}
