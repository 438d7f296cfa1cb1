/*
 * Binds a RelativeLayout-rooted layout to the four views of ProgressButtonBinding, evaluating no
 * expressions. The public constructor requests a five-slot array from mapBindings using viewIds.
 * The private one casts slots 3, 2, 4 and 1 into progressBar, button, icon and label, then tags
 * the root and calls markDirty. Under the instance lock, markDirty sets dirtyFlags and schedules a
 * rebind, executeBindings only clears it, and hasPendingBindings reads it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ProgressIconBinding extends ProgressButtonBinding {

  private static final SparseIntArray viewIds = new SparseIntArray();

  static {
    viewIds.put(2131231450, 1);
    viewIds.put(2131231088, 2);
    viewIds.put(2131230873, 3);
    viewIds.put(2131231422, 4);
  }

  private final RelativeLayout root;

  private long dirtyFlags = -1L;

  /**
   * Instantiates a new Progress icon.
   *
   * @param bindingComponent the binding component
   * @param view the view
   */
  public ProgressIconBinding(DataBindingComponent bindingComponent, View view) {
    // The count 5 covers the root in slot 0 plus the four ids in viewIds.
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, null, viewIds));
  }

  private ProgressIconBinding(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    super(bindingComponent, view, 0, (ProgressBar) bindings[3], (Button) bindings[2],
        (AppCompatImageView) bindings[4], (TextView) bindings[1]);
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
