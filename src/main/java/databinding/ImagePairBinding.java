/*
 * Turns a vertical_slider view tree into typed references. inflate inflates the layout and passes
 * its root to bind, which finds each required child by id and either builds the binding or throws
 * naming the first child it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.lorlerio.app.R;

/**
 * Views of the vertical slider layout (vertical_slider): the track image (first_image, a clip
 * drawable that fills up to the thumb) and the thumb (second_image), in a root view that
 * is also contentLayout.
 */
public final class ImagePairBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View contentLayout;

  @NonNull
  public final AppCompatImageView firstImage;

  @NonNull
  public final AppCompatImageView secondImage;

  private ImagePairBinding(@NonNull View rootView, @NonNull View contentLayout,
      @NonNull AppCompatImageView firstImage, @NonNull AppCompatImageView secondImage) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagePairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here and attaching happens next, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.vertical_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagePairBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out leaves it on the missing view's id.
    missingId: {
      // The root itself serves as the content layout, so one view fills both the rootView and
      // contentLayout slots.
      View contentLayout = rootView;

      id = R.id.first_image;
      AppCompatImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.second_image;
      AppCompatImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      return new ImagePairBinding(contentLayout, contentLayout, firstImage, secondImage);
    }
    // getResourceName gives the id's full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
