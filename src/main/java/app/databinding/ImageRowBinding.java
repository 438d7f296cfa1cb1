/*
 * Binds a row layout made of a left icon, a label and a right icon inside a RelativeLayout root.
 * bind finds the children in the order left icon, right icon, label, and fails on the first one
 * that is absent. The root is reused as contentLayout. imageMain is set to the same view as
 * rightIcon, giving two names for one icon.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBindings;

public final class ImageRowBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final AppCompatImageView leftIcon;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final AppCompatImageView rightIcon;

  /**
   * The pane's main picture: the right icon.
   */
  @NonNull
  public final AppCompatImageView imageMain;

  /**
   * The parameter order differs from the field order: leftIcon comes before contentLayout, and the
   * one rightIcon argument fills both rightIcon and imageMain.
   */
  private ImageRowBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView leftIcon,
      @NonNull RelativeLayout contentLayout, @NonNull AppCompatImageView rightIcon,
      @NonNull TextView labelText) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.contentLayout = contentLayout;
    this.rightIcon = rightIcon;
    this.imageMain = rightIcon;
    this.labelText = labelText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131427449, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131230875;
      AppCompatImageView leftIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      // The root itself serves as contentLayout, so the constructor receives the same
      // RelativeLayout as both rootView and contentLayout.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = 2131231434;
      AppCompatImageView rightIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = 2131231803;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      return new ImageRowBinding(contentLayout, leftIcon, contentLayout, rightIcon, labelText);
    }
    // The resource name lookup turns the failed id into a readable name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
