/*
 * The constructor takes the back button by id and three answer buttons from tagged slots 2 to 4,
 * then invalidates so that a rebind runs. That first executeBindings attaches one shared listener
 * to all three answers. On a tap, _internalCallbackOnClick reads the tapped button's own text and
 * hands it to setSatisfaction on the view model set at that moment, so the stored value is
 * whatever the button displays.
 */
package com.lorlerio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.fitting.ProFittingRequestViewModel;

import com.lorlerio.app.R;
import com.lorlerio.app.generated.callback.OnClickListener;

/**
 * Views of fragment_pro_fitting_request_satisfaction (backToFrontSmallButton and the answers,
 * tagged binding_2 to binding_4), and the ProFittingRequestViewModel the fragment sets. A tap on an
 * answer sets the view model's satisfaction to the answer's text.
 */
public class FragmentProFittingRequestSatisfactionBinding extends ViewDataBinding implements OnClickListener.Listener {
  private static final SparseIntArray viewIds = new SparseIntArray();
  static {
    viewIds.put(R.id.backToFrontSmallButton, 1);
  }

  @NonNull
  public final Button backToFrontSmallButton;

  @NonNull
  private final Button[] answers;

  /**
   * One listener serves every answer. The callback ignores its source id 1 and tells the answers
   * apart by the tapped view instead.
   */
  private final View.OnClickListener answerListener = new OnClickListener(this, 1);

  @Nullable
  protected ProFittingRequestViewModel viewModel;

  private long dirtyFlags = -1L;

  public FragmentProFittingRequestSatisfactionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: 1 comes from viewIds, and 2 to 4 come from the answers' binding_ tags.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIds));
  }

  private FragmentProFittingRequestSatisfactionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.backToFrontSmallButton = (Button) bindings[1];
    this.answers = new Button[] {(Button) bindings[2], (Button) bindings[3], (Button) bindings[4]};
    for (Button answer : answers) {
      // Drops the binding_ tag used to locate each answer, once its slot has been read.
      answer.setTag(null);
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
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // The listeners are set on a full rebind only.
    if ((dirtyFlags & 0x1L) != 0) {
      for (Button answer : answers) {
        answer.setOnClickListener(answerListener);
      }
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, View view) {
    // A tap before a model is set is dropped.
    if (viewModel != null) {
      // The cast holds because answerListener is attached only to the Button array; relabelling an
      // answer changes the value passed on.
      viewModel.setSatisfaction(((Button) view).getText().toString());
    }
  }
}
