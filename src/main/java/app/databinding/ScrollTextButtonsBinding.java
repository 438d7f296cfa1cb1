/*
 * Gives typed access to a layout whose root is a ScrollView holding two buttons and a title.
 * inflate creates the layout, and bind looks up the three required children by id in a fixed
 * order. bind returns the holder, or throws naming the first id not found. The holder's fields are
 * final and never change.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

public final class ScrollTextButtonsBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView root;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final TextView titleText;

  private ScrollTextButtonsBinding(@NonNull ScrollView rootView, @NonNull ScrollView root,
      @NonNull Button firstButton, @NonNull Button secondButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.root = root;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.titleText = titleText;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollTextButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollTextButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; adding the view happens below when asked, which
    // needs a non-null parent.
    View root = inflater.inflate(2131427389, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollTextButtonsBinding bind(@NonNull View rootView) {
    // id holds the view id that is looked up last, for the error message
    int id;
    missingId: {
      // Needs no lookup because it is the root itself. The cast throws ClassCastException if the
      // layout's root is not a ScrollView.
      ScrollView root = (ScrollView) rootView;

      id = 2131230953;
      // A null result breaks to the throw with id naming this view, so later views are not looked
      // up.
      Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = 2131231133;
      Button secondButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = 2131231856;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView and root are the same object, so getRoot and the root field return the same view.
      return new ScrollTextButtonsBinding((ScrollView) rootView, root, firstButton, secondButton,
          titleText);
    }
    // Converts the missing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
