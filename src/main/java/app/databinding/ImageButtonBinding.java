/*
 * Wraps a layout whose RelativeLayout root holds a close button, an edit image and a title text,
 * which bind finds by id. The root is stored twice, as the private rootView returned by getRoot
 * and as the public moreoptionsRoot, and both refer to the same object. The one-argument inflate
 * forwards with no parent and no attaching. The three-argument form inflates detached, adds the
 * view to the parent if asked, and then binds.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBindings;

public final class ImageButtonBinding {
  @NonNull
  public final Button closeButton;

  @NonNull
  public final AppCompatImageView editImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout moreoptionsRoot;

  private ImageButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout moreoptionsRoot, @NonNull Button closeButton,
      @NonNull AppCompatImageView editImage, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.moreoptionsRoot = moreoptionsRoot;
    this.closeButton = closeButton;
    this.editImage = editImage;
    this.titleText = titleText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131427368, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself serves as moreoptionsRoot, so no lookup is needed here and none can
      // fail. The cast does require the passed view to be a RelativeLayout.
      RelativeLayout moreoptionsRoot = (RelativeLayout) rootView;

      id = 2131230971;
      Button closeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = 2131231425;
      AppCompatImageView editImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (editImage == null) {
        break missingId;
      }

      id = 2131231632;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ImageButtonBinding(moreoptionsRoot, moreoptionsRoot, closeButton, editImage,
          titleText);
    }
    // This line is reached only from a break. At that point id holds the first view, in the order
    // close, edit, title, that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
