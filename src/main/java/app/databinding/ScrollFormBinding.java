/*
 * Binds a form layout whose RelativeLayout root holds a cancel button, title and body texts, a top
 * bar, a scroll view and a top layout. bind finds these six required views and throws on the first
 * one missing, and the root is reused as comRoot. Two more views, the action button and the header
 * layout, are found in the constructor by R.id constants and stay null if absent. inflate comes in
 * a one-argument form with no parent and a three-argument form that attaches only on request.
 */
package app.databinding;

import com.lorlerio.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

public final class ScrollFormBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout comRoot;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RelativeLayout topLayout;

  /** The action button and the header (may be absent from the layout). */
  public final Button actionButton;
  public final View headerLayout;

  private ScrollFormBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout comRoot,
      @NonNull Button cancelButton, @NonNull TextView titleText, @NonNull TextView bodyText,
      @NonNull RelativeLayout topBar, @NonNull ScrollView scrollView,
      @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.comRoot = comRoot;
    this.cancelButton = cancelButton;
    this.titleText = titleText;
    this.bodyText = bodyText;
    this.topBar = topBar;
    this.scrollView = scrollView;
    this.topLayout = topLayout;
    // These are looked up only once all required views exist. The results are not checked, so
    // callers must expect null for either field.
    this.actionButton = ViewBindings.findChildViewById(rootView, R.id.action_button);
    this.headerLayout = ViewBindings.findChildViewById(rootView, R.id.header_layout);
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added by hand below, so with a null parent and
    // attachToParent false the result is an unattached view.
    View root = inflater.inflate(2131427365, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself becomes comRoot, so the constructor gets the same RelativeLayout for
      // rootView and comRoot, and getRoot returns that object.
      RelativeLayout comRoot = (RelativeLayout) rootView;

      id = 2131230965;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = 2131230966;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131231345;
      TextView bodyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = 2131231502;
      RelativeLayout topBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = 2131231730;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131231731;
      RelativeLayout topLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      return new ScrollFormBinding(comRoot, comRoot, cancelButton, titleText, bodyText, topBar,
          scrollView, topLayout);
    }
    // id holds the last value assigned before the break, so the message names the first required
    // view, in lookup order, that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
