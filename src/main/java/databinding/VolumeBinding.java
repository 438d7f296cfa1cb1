/*
 * Gives the volume screen typed access to its eight views. inflate inflates activity_volume and
 * hands the root to bind, which looks up each view by id in a fixed order and builds the binding
 * only once all eight are found. Otherwise it throws naming the first missing view, so a returned
 * binding never holds a null field. The binding keeps only the references, and the slider and
 * button widgets are the app's own view classes.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.lorlerio.app.R;
import com.lorlerio.app.views.VerticalSliderView;
import com.lorlerio.app.views.VolumeButtons;

/**
 * Views of activity_volume, the volume screen: a slider, title and value per ear, the volume buttons and the confirm button.
 */
public final class VolumeBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final VerticalSliderView leftSlider;

  @NonNull
  public final VerticalSliderView rightSlider;

  @NonNull
  public final TextView leftEarTitle;

  @NonNull
  public final TextView leftEarValue;

  @NonNull
  public final TextView rightEarTitle;

  @NonNull
  public final TextView rightEarValue;

  @NonNull
  public final VolumeButtons volumeButtons;

  @NonNull
  public final Button confirmButton;

  /**
   * Several arguments share a type (two sliders, four text views), so swapping their order in
   * bind's call would still compile but would cross the fields.
   */
  private VolumeBinding(@NonNull View rootView,
      @NonNull VerticalSliderView leftSlider,
      @NonNull VerticalSliderView rightSlider,
      @NonNull TextView leftEarTitle,
      @NonNull TextView leftEarValue,
      @NonNull TextView rightEarTitle,
      @NonNull TextView rightEarValue,
      @NonNull VolumeButtons volumeButtons,
      @NonNull Button confirmButton) {
    this.rootView = rootView;
    this.leftSlider = leftSlider;
    this.rightSlider = rightSlider;
    this.leftEarTitle = leftEarTitle;
    this.leftEarValue = leftEarValue;
    this.rightEarTitle = rightEarTitle;
    this.rightEarValue = rightEarValue;
    this.volumeButtons = volumeButtons;
    this.confirmButton = confirmButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VolumeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and not attached, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only sets layout params; with attachToParent true the parent must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VolumeBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run left slider, right slider, the left and right ear texts, the volume buttons,
    // then confirm; the first one missing breaks out with id still set to it.
    missingId: {
      id = R.id.left_slider;
      VerticalSliderView leftSlider = ViewBindings.findChildViewById(rootView, id);
      if (leftSlider == null) {
        break missingId;
      }

      id = R.id.right_slider;
      VerticalSliderView rightSlider = ViewBindings.findChildViewById(rootView, id);
      if (rightSlider == null) {
        break missingId;
      }

      id = R.id.left_ear_title;
      TextView leftEarTitle = ViewBindings.findChildViewById(rootView, id);
      if (leftEarTitle == null) {
        break missingId;
      }

      id = R.id.left_ear_value;
      TextView leftEarValue = ViewBindings.findChildViewById(rootView, id);
      if (leftEarValue == null) {
        break missingId;
      }

      id = R.id.right_ear_title;
      TextView rightEarTitle = ViewBindings.findChildViewById(rootView, id);
      if (rightEarTitle == null) {
        break missingId;
      }

      id = R.id.right_ear_value;
      TextView rightEarValue = ViewBindings.findChildViewById(rootView, id);
      if (rightEarValue == null) {
        break missingId;
      }

      id = R.id.volume_buttons;
      VolumeButtons volumeButtons = ViewBindings.findChildViewById(rootView, id);
      if (volumeButtons == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // This is reached only after all eight lookups have found their views.
      return new VolumeBinding(rootView, leftSlider, rightSlider, leftEarTitle, leftEarValue, rightEarTitle, rightEarValue, volumeButtons, confirmButton);
    }
    // The id is turned into its full resource name so the message says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
