/*
 * Binds a LinearLayout-rooted layout to the ten child views that ListPanelBinding exposes, and
 * evaluates no expressions. The public constructor has mapBindings fill an eleven-slot array from
 * viewIds. The private one casts those slots in the base constructor's parameter order, which is
 * not index order, then tags the root and calls markDirty. dirtyFlags is guarded by the instance
 * lock: markDirty sets it, executeBindings clears it and hasPendingBindings reads it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.firmware.FirmwareUpdateViewModel;

/**
 * The type Detail list binding.
 */
public class DetailListBinding extends ListPanelBinding {

  /**
   * Keys are view ids and values are slots 1 to 10 of the bindings array; slot 0 is the root.
   */
  private static final SparseIntArray viewIds = new SparseIntArray();

  static {
    viewIds.put(2131231905, 1);
    viewIds.put(2131231450, 2);
    viewIds.put(2131231088, 3);
    viewIds.put(2131231422, 4);
    viewIds.put(2131231908, 5);
    viewIds.put(2131231910, 6);
    viewIds.put(2131231911, 7);
    viewIds.put(2131231909, 8);
    viewIds.put(2131231906, 9);
    viewIds.put(2131231907, 10);
  }

  private final LinearLayout root;

  private long dirtyFlags = -1L;

  /**
   * Instantiates a new Detail list.
   *
   * @param bindingComponent the binding component
   * @param view the view
   */
  public DetailListBinding(DataBindingComponent bindingComponent, View view) {
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 11, null, viewIds));
  }

  private DetailListBinding(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    // Arguments follow the ListPanelBinding parameter order, so slot 3 becomes actionButton, slot
    // 1 firstContainer and slot 5 secondContainer.
    super(bindingComponent, view, 0, (Button) bindings[3], (AppCompatImageView) bindings[4],
        (TextView) bindings[2],
        (RelativeLayout) bindings[1],
        (ProgressBar) bindings[9],
        (TextView) bindings[10],
        (RelativeLayout) bindings[5],
        (ProgressBar) bindings[8],
        (TextView) bindings[6],
        (TextView) bindings[7]);
    this.root = (LinearLayout) bindings[0];
    this.root.setTag(null);
    setRootTag(view);
    markDirty();
  }

  @Override
  public void setViewModel(FirmwareUpdateViewModel ViewModel) {
    // Stores the model without marking anything dirty, since executeBindings reads nothing from
    // it.
    this.viewModel = ViewModel;
  }

  public void markDirty() {
    synchronized (this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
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
    return false;
  }
}
