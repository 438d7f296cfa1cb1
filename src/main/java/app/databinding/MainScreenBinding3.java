/*
 * Binds the views of one layout to typed fields. inflate inflates the layout and hands its root to
 * bind. bind looks up each required child by id, binds the nested toolbar through ToolbarBinding2
 * and passes everything to the private constructor. The root itself must be a FrameLayout and
 * serves as both rootView and container. If any required child is absent, bind throws a
 * NullPointerException naming that view's resource, so a caller gets either a fully filled binding
 * or none.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlerio.app.views.BottomBar;

import androidx.viewbinding.ViewBindings;

public final class MainScreenBinding3 {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout formLayout;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final Button tertiaryButton;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final View topDivider;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final BottomBar zBottomBar;

  /**
   * This is the nested toolbar's own binding, not its view; its fields come from
   * ToolbarBinding2.bind run on the toolbar's root.
   */
  @NonNull
  public final ToolbarBinding2 toolbar;

  /**
   * The constructor is private, so a binding can only be built through bind, after every lookup
   * has succeeded.
   */
  private MainScreenBinding3(@NonNull FrameLayout rootView, @NonNull RelativeLayout formLayout,
      @NonNull Button primaryButton, @NonNull Button secondaryButton, @NonNull Button tertiaryButton,
      @NonNull TextView detailText, @NonNull TextView messageText, @NonNull LinearLayout firstRow,
      @NonNull LinearLayout secondRow, @NonNull RelativeLayout contentLayout,
      @NonNull View topDivider, @NonNull FrameLayout container, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull ScrollView scrollView, @NonNull TextView footerText,
      @NonNull BottomBar zBottomBar, @NonNull ToolbarBinding2 toolbar) {
    this.rootView = rootView;
    this.formLayout = formLayout;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
    this.detailText = detailText;
    this.messageText = messageText;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.contentLayout = contentLayout;
    this.topDivider = topDivider;
    this.container = container;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.scrollView = scrollView;
    this.footerText = footerText;
    this.zBottomBar = zBottomBar;
    this.toolbar = toolbar;
  }

  /**
   * This is the root that was passed to bind, the same object as container.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenBinding3 inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainScreenBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching, so the parent here only supplies
    // layout params; the view is added by hand below. When attachToParent is true, parent must not
    // be null, or addView throws.
    View root = inflater.inflate(2131427363, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainScreenBinding3 bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup. When a lookup returns null and breaks out of this
    // labelled block, id still holds the view that was not found, for the message below. The order
    // of the steps therefore decides which missing view is reported first.
    missingId: {
      id = 2131230813;
      RelativeLayout formLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = 2131230964;
      Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = 2131230965;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = 2131230981;
      Button tertiaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButton == null) {
        break missingId;
      }

      id = 2131231152;
      TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = 2131231153;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = 2131231484;
      LinearLayout firstRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = 2131231485;
      LinearLayout secondRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = 2131231502;
      RelativeLayout contentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131231585;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // The root is taken as the container by a cast rather than looked up among its children; a
      // root that is not a FrameLayout throws ClassCastException here.
      FrameLayout container = (FrameLayout) rootView;

      id = 2131231726;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131231727;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131231728;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131231729;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131231926;
      BottomBar zBottomBar = (BottomBar) ViewBindings.findChildViewById(rootView, id);
      if (zBottomBar == null) {
        break missingId;
      }

      id = 2131231928;
      // The toolbar is first checked for null as a plain View, then bound as its own layout, so a
      // missing toolbar is reported like any other missing view.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding2 binding_toolbar = ToolbarBinding2.bind(toolbar);

      // container fills both the rootView and the container parameter.
      return new MainScreenBinding3(container, formLayout, primaryButton, secondaryButton, tertiaryButton,
          detailText, messageText, firstRow, secondRow, contentLayout, topDivider, container,
          titleText, subtitleText, scrollView, footerText, zBottomBar, binding_toolbar);
    }
    // Reached only through a break: turns the id into its resource name, in the package:type/entry
    // form, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
