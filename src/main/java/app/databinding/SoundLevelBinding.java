/*
 * Gives typed access to a layout with a LinearLayout root holding two buttons, two images and a
 * SoundLevelIndicatorView. inflate creates the layout and passes its root to bind. bind looks up
 * the five required children by id in a fixed order, then either builds the holder or throws
 * naming the first id it could not find. Once built, every public field is non-null and the holder
 * keeps no other state.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlerio.app.views.SoundLevelIndicatorView;

import androidx.viewbinding.ViewBindings;

public final class SoundLevelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final SoundLevelIndicatorView levelIndicator;

  private SoundLevelBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
      @NonNull Button firstButton, @NonNull Button secondButton, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull SoundLevelIndicatorView levelIndicator) {
    this.rootView = rootView;
    this.root = root;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.levelIndicator = levelIndicator;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundLevelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, leaving the root unattached and without layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoundLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still takes layout params from the parent; the view is
    // added below only on request, so it is never added twice.
    View root = inflater.inflate(2131427387, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoundLevelBinding bind(@NonNull View rootView) {
    // id holds the view id that is looked up last, for the error message
    int id;
    missingId: {
      // Needs no lookup because it is the root itself. The cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      LinearLayout root = (LinearLayout) rootView;

      id = 2131230954;
      // A null lookup breaks to the throw with id naming this view; for example, a missing second
      // image is reported only when both buttons and the first image exist.
      Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = 2131230959;
      Button secondButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = 2131231549;
      ImageView firstImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = 2131231550;
      ImageView secondImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = 2131231779;
      // The cast throws ClassCastException if the view with this id is not a
      // SoundLevelIndicatorView, which is a different failure from the view being absent.
      SoundLevelIndicatorView levelIndicator =
          (SoundLevelIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (levelIndicator == null) {
        break missingId;
      }

      // rootView and root are the same object.
      return new SoundLevelBinding((LinearLayout) rootView, root, firstButton, secondButton,
          firstImage, secondImage, levelIndicator);
    }
    // Converts the missing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
