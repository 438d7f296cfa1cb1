/*
 * Gives the missing-feature screen typed access to its action button. inflate inflates
 * activity_missing_feature and hands the root to bind, which returns a binding only when the
 * button is found and otherwise throws with the id's resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.lorlerio.app.R;

/**
 * Views of activity_missing_feature, the screen shown when the phone lacks a feature the app needs: its action button.
 */
public final class MissingFeatureBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button actionButton;

  private MissingFeatureBinding(@NonNull View rootView,
      @NonNull Button actionButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MissingFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MissingFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is done below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_missing_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissingFeatureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      return new MissingFeatureBinding(rootView, actionButton);
    }
    // A layout without action_button ends here rather than yielding a binding with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
