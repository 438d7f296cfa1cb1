/*
 * Gives the result screen typed access to its two buttons. inflate inflates
 * activity_measurement_result and passes the root to bind, which looks each button up by id and
 * throws naming the first one that is absent, so a returned binding always holds both.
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
 * Views of activity_measurement_result, the hearing-test result screen: its next and cancel buttons (the result itself goes in result_container).
 */
public final class MeasurementResultBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button cancelButton;

  private MeasurementResultBinding(@NonNull View rootView,
      @NonNull Button nextButton,
      @NonNull Button cancelButton) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.cancelButton = cancelButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MeasurementResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeasurementResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since the root is added to it by hand below.
    View root = inflater.inflate(R.layout.activity_measurement_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeasurementResultBinding bind(@NonNull View rootView) {
    int id;
    // The next button is looked up first; a break keeps id on the view that was missing, and the
    // message then names it.
    missingId: {
      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      return new MeasurementResultBinding(rootView, nextButton, cancelButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
