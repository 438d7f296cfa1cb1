/*
 * Binds a form laid out in a NestedScrollView root. The form has buttons, a list layout, an avatar
 * image, name, email and phone texts in their own LinearLayouts, and a BottomBar. bind finds
 * twelve required views one by one and throws at the first missing one, naming its resource. Four
 * more views (the third button, the toolbar layout and the two rows) are looked up in the
 * constructor through R.id constants and may end up null without any error. The one-argument
 * inflate forwards with no parent, while the three-argument form inflates detached and attaches
 * only on request before binding.
 */
package app.databinding;

import com.lorlerio.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.lorlerio.app.views.BottomBar;

import androidx.viewbinding.ViewBindings;

public final class NestedFormBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button forgotButton;

  @NonNull
  public final RelativeLayout listLayout;

  @NonNull
  public final Button inviteButton;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final BottomBar zBottomBar;

  /** The third button, the toolbar and the two detail rows (may be absent from the layout). */
  public final Button thirdButton;
  public final View toolbarLayout;
  public final View firstRow;
  public final View secondRow;

  private NestedFormBinding(@NonNull NestedScrollView rootView, @NonNull Button firstButton,
      @NonNull Button forgotButton, @NonNull RelativeLayout listLayout,
      @NonNull Button inviteButton, @NonNull ImageView avatarImage, @NonNull TextView nameText,
      @NonNull LinearLayout headerLayout, @NonNull TextView emailText,
      @NonNull LinearLayout emailLayout, @NonNull TextView phoneText,
      @NonNull LinearLayout phoneLayout, @NonNull BottomBar zBottomBar) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.forgotButton = forgotButton;
    this.listLayout = listLayout;
    this.inviteButton = inviteButton;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.headerLayout = headerLayout;
    this.emailText = emailText;
    this.emailLayout = emailLayout;
    this.phoneText = phoneText;
    this.phoneLayout = phoneLayout;
    this.zBottomBar = zBottomBar;
    // These lookups run against the root only after bind has found every required view. Unlike the
    // lookups in bind they are not checked, so each of the four fields holds null when the layout
    // lacks that id, and callers must test before use.
    this.thirdButton = ViewBindings.findChildViewById(rootView, R.id.third_button);
    this.toolbarLayout = ViewBindings.findChildViewById(rootView, R.id.toolbar_layout);
    this.firstRow = ViewBindings.findChildViewById(rootView, R.id.first_row);
    this.secondRow = ViewBindings.findChildViewById(rootView, R.id.second_row);
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NestedFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NestedFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view. The parent, when given, still
    // supplies the layout parameters, while addView below does the attaching only if
    // attachToParent is set.
    View root = inflater.inflate(2131427369, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NestedFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id variable is overwritten before each lookup, so after a break it names the view that
      // failed.
      id = 2131231228;
      Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = 2131231230;
      Button forgotButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (forgotButton == null) {
        break missingId;
      }

      id = 2131231233;
      RelativeLayout listLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = 2131231234;
      Button inviteButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (inviteButton == null) {
        break missingId;
      }

      id = 2131231235;
      ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = 2131231236;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131231237;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131231238;
      TextView emailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = 2131231239;
      LinearLayout emailLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = 2131231240;
      TextView phoneText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = 2131231243;
      LinearLayout phoneLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = 2131231926;
      BottomBar zBottomBar = (BottomBar) ViewBindings.findChildViewById(rootView, id);
      if (zBottomBar == null) {
        break missingId;
      }

      // The cast requires the root to be a NestedScrollView. The binding is built only after all
      // twelve lookups succeed, and its constructor then runs the four optional lookups.
      return new NestedFormBinding((NestedScrollView) rootView, firstButton, forgotButton,
          listLayout, inviteButton, avatarImage, nameText, headerLayout, emailText, emailLayout,
          phoneText, phoneLayout, zBottomBar);
    }
    // Only a failed lookup reaches this line; getResourceName turns id into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
