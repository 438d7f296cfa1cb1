/*
 * Gives typed access to a layout whose root is a ScrollView holding four buttons, two
 * LinearLayouts and an image. inflate creates the layout and passes its root to bind. bind looks
 * up the seven required children by id in a fixed order, then either returns the holder or throws
 * naming the first id it could not find. The holder keeps no state beyond its final view fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

public final class ScrollFourButtonsBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView root;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final Button fourthButton;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout secondLayout;

  private ScrollFourButtonsBinding(@NonNull ScrollView rootView, @NonNull ScrollView root,
      @NonNull Button firstButton, @NonNull Button secondButton, @NonNull Button thirdButton,
      @NonNull Button fourthButton, @NonNull LinearLayout firstLayout,
      @NonNull ImageView imageView, @NonNull LinearLayout secondLayout) {
    this.rootView = rootView;
    this.root = root;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.firstLayout = firstLayout;
    this.imageView = imageView;
    this.secondLayout = secondLayout;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollFourButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, leaving the root unattached and without layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollFourButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still takes layout params from the parent; the view is
    // added below only on request, so it is never added twice.
    View root = inflater.inflate(2131427390, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollFourButtonsBinding bind(@NonNull View rootView) {
    // id holds the view id that is looked up last, for the error message
    int id;
    missingId: {
      // Needs no lookup because it is the root itself. The cast throws ClassCastException if the
      // layout's root is not a ScrollView.
      ScrollView root = (ScrollView) rootView;

      id = 2131230944;
      // A null lookup breaks to the throw with id naming this button, and the views after it are
      // never searched. For example, with only the third button absent, the message names the
      // third button's id.
      Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = 2131230955;
      Button secondButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = 2131230963;
      Button thirdButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = 2131230996;
      Button fourthButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = 2131231657;
      LinearLayout firstLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = 2131231658;
      // Cast only to ImageView, so any ImageView subclass with this id is accepted.
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131231659;
      LinearLayout secondLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      // rootView and root are the same object here.
      return new ScrollFourButtonsBinding((ScrollView) rootView, root, firstButton, secondButton,
          thirdButton, fourthButton, firstLayout, imageView, secondLayout);
    }
    // Converts the missing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
