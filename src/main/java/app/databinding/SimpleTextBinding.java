/*
 * Binds a RelativeLayout-rooted layout to the three views of IconButtonBinding, with no variables
 * or expressions. The public constructor has mapBindings fill a four-slot array from viewIds. The
 * private one casts the slots into button, icon and title, tags the root and calls markDirty.
 * dirtyFlags, under the instance lock, is set by markDirty and cleared by executeBindings;
 * hasPendingBindings is true only between the two.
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

public class SimpleTextBinding extends IconButtonBinding {

  private static final SparseIntArray viewIds = new SparseIntArray();

  static {
    viewIds.put(2131231450, 1);
    viewIds.put(2131230989, 2);
    viewIds.put(2131231422, 3);
  }

  private final RelativeLayout root;

  private long dirtyFlags = -1L;

  /**
   * Instantiates a new Simple label.
   *
   * @param bindingComponent the binding component
   * @param view the view
   */
  public SimpleTextBinding(DataBindingComponent bindingComponent, View view) {
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, null, viewIds));
  }

  private SimpleTextBinding(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    // Slots 2, 3 and 1 fill button, icon and title; only the id mapped to slot 2 differs from
    // IconTextButtonBinding's map.
    super(bindingComponent, view, 0, (Button) bindings[2], (AppCompatImageView) bindings[3],
        (TextView) bindings[1]);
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
}
