/*
 * Data-binding holder for a RelativeLayout with a title, a button and an image. It has no binding
 * expressions, so its rebind cycle only clears the dirty flags. The constructor maps the views
 * into a four-slot array and hands slots 1 to 3 to the base class.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RelativeLayoutBindingImpl extends ImageTextBaseBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the root; these entries put the title in slot 1, the button in slot 2 and the
    // image in slot 3, matching the casts in the constructor.
    sViewsWithIds.put(2131231450, 1);
    sViewsWithIds.put(2131230989, 2);
    sViewsWithIds.put(2131231422, 3);
  }

  @NonNull
  private final RelativeLayout mboundView0;

  // dirty bits of pending bindings
  private long mDirtyFlags = -1;

  public RelativeLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }
  private RelativeLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // Clears the tag mapBindings used to locate the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting 0x2 marks a pending pass. Because executeBindings only clears the flags, the bit
        // value matters only to hasPendingBindings.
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
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, since the local field count is 0, so there is never a
    // change to report.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing under the lock ends the pending state; there are no views to update.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
