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

import viewbinding.ViewBindings;

/**
 * Holds the views of one inflated layout; bind() fails fast if any required child is missing.
 */
public final class MainScreenBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout formLayout;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView statusText;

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
  public final TextView bodyText;

  @NonNull
  public final BottomBar zBottomBar;

  /**
   * Binding of the nested toolbar layout, built from the view found under that id.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private MainScreenBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout formLayout,
      @NonNull Button firstButton, @NonNull Button secondButton, @NonNull Button thirdButton,
      @NonNull TextView infoText, @NonNull TextView statusText, @NonNull LinearLayout firstRow,
      @NonNull LinearLayout secondRow, @NonNull RelativeLayout contentLayout,
      @NonNull View topDivider, @NonNull FrameLayout container, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull ScrollView scrollView, @NonNull TextView bodyText,
      @NonNull BottomBar zBottomBar, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.formLayout = formLayout;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.infoText = infoText;
    this.statusText = statusText;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.contentLayout = contentLayout;
    this.topDivider = topDivider;
    this.container = container;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.scrollView = scrollView;
    this.bodyText = bodyText;
    this.zBottomBar = zBottomBar;
    this.toolbar = toolbar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching, so the parent still supplies layout parameters and
    // bind() gets the inflated root rather than the parent.
    View root = inflater.inflate(2131427363, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still holding the missing view's id; success returns
    // from inside the block.
    missingId: {
      id = 2131230813;
      RelativeLayout formLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = 2131230964;
      Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = 2131230965;
      Button secondButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = 2131230981;
      Button thirdButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = 2131231152;
      TextView infoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = 2131231153;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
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

      // The root itself, not a lookup, so it can never be missing; a root that is not a
      // FrameLayout throws ClassCastException here.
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
      TextView bodyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = 2131231926;
      BottomBar zBottomBar = (BottomBar) ViewBindings.findChildViewById(rootView, id);
      if (zBottomBar == null) {
        break missingId;
      }

      id = 2131231928;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Can throw on its own if the toolbar layout lacks one of its required views.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The root fills both rootView and container, so they are always the same object.
      return new MainScreenBinding(container, formLayout, firstButton, secondButton, thirdButton,
          infoText, statusText, firstRow, secondRow, contentLayout, topDivider, container,
          titleText, subtitleText, scrollView, bodyText, zBottomBar, binding_toolbar);
    }
    // Only the first missing id is reported; later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
