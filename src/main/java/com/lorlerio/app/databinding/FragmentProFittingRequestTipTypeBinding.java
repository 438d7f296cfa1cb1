/*
 * The root is the only view: mapBindings gets an empty id table and one slot, and nothing beyond
 * the root is stored. The constructor tags the root with this binding and invalidates; the
 * scheduled executeBindings only zeroes dirtyFlags. setViewModel only stores the model for
 * getViewModel, which returns null until it is set.
 */
package com.lorlerio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.fitting.ProFittingRequestViewModel;

import com.lorlerio.app.R;

/**
 * Views of fragment_pro_fitting_request_tip_type (no views besides the root), and the ProFittingRequestViewModel the fragment sets. The layout binds no expressions, so
 * executeBindings only clears the dirty flag.
 */
public class FragmentProFittingRequestTipTypeBinding extends ViewDataBinding {
  /**
   * Left empty, so mapBindings maps no child ids.
   */
  private static final SparseIntArray viewIds = new SparseIntArray();
  static {
  }

  @Nullable
  protected ProFittingRequestViewModel viewModel;

  private long dirtyFlags = -1L;

  public FragmentProFittingRequestTipTypeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // A single slot, which this constructor never reads.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, viewIds));
  }

  private FragmentProFittingRequestTipTypeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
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
    // No fields are observed, so nothing reaches here.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
  }
}
