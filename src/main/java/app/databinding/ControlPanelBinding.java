/*
 * Binds a RelativeLayout-rooted layout to five child views held by ButtonTripleBaseBinding, and
 * evaluates no expressions. The public constructor asks mapBindings for a six-slot array using
 * viewIds. The private one casts slots 3, 2, 4, 5 and 1 into the base constructor, tags the root
 * and calls markDirty. dirtyFlags is guarded by the instance lock: markDirty sets it,
 * executeBindings clears it and hasPendingBindings reads it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.fitting.ProFittingRequestViewModel;

public class ControlPanelBinding extends ButtonTripleBaseBinding {

  /**
   * Maps each view id to its slot in the bindings array; slot 0 is the root.
   */
  private static final SparseIntArray viewIds = new SparseIntArray();

  static {
    viewIds.put(2131231450, 1);
    viewIds.put(2131230967, 2);
    viewIds.put(2131230958, 3);
    viewIds.put(2131230997, 4);
    viewIds.put(2131231422, 5);
  }

  private final RelativeLayout root;

  private long dirtyFlags = -1L;

  /**
   * Instantiates a new Control panel.
   *
   * @param bindingComponent the binding component
   * @param view the view
   */
  public ControlPanelBinding(DataBindingComponent bindingComponent, View view) {
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, null, viewIds));
  }

  private ControlPanelBinding(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    super(bindingComponent, view, 0, (Button) bindings[3], (Button) bindings[2],
        (Button) bindings[4], (AppCompatImageView) bindings[5], (TextView) bindings[1]);
    this.root = (RelativeLayout) bindings[0];
    this.root.setTag(null);
    setRootTag(view);
    markDirty();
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

  @Override
  public void setViewModel(ProFittingRequestViewModel ViewModel) {
    // Only stores the model; executeBindings reads nothing from it, so no rebind is requested.
    this.viewModel = ViewModel;
  }
}
