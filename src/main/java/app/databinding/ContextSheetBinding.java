/*
 * Wraps a layout whose RelativeLayout root holds a single ContextSheet child and exposes that
 * child as a field. inflate creates the view without attaching it, adds it to the parent only when
 * attachToParent is true, and then passes it to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlerio.app.views.ContextSheet;

import androidx.viewbinding.ViewBindings;

public final class ContextSheetBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ContextSheet contextSheet;

  private ContextSheetBinding(@NonNull RelativeLayout rootView, @NonNull ContextSheet contextSheet) {
    this.rootView = rootView;
    this.contextSheet = contextSheet;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131427448, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextSheetBinding bind(@NonNull View rootView) {
    int id = 2131231263;
    ContextSheet contextSheet = (ContextSheet) ViewBindings.findChildViewById(rootView, id);
    // When no child has that id, the id's resource name is looked up so the exception names the
    // missing view rather than a bare number.
    if (contextSheet == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ContextSheetBinding((RelativeLayout) rootView, contextSheet);
  }
}
