/*
 * Gives typed access to a grid of four program entries, plus a button, a fifth icon and layout,
 * and four labels, all under a RelativeLayout root. inflate creates the layout and passes its root
 * to bind. bind looks up the twenty required children by id in a fixed order, then either builds
 * the holder or throws naming the first id it could not find. Once built, every public field is
 * non-null and never changes.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lorlerio.app.views.SingleProgramButton;

import androidx.viewbinding.ViewBindings;

public final class ProgramGridBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, exposed as a public field.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final GridLayout gridLayout;

  /**
   * Each of the four program entries, numbered 0 to 3, comes as three fields: a
   * SingleProgramButton, an icon and a LinearLayout whose name pairs it with that button.
   */
  @NonNull
  public final SingleProgramButton buttonProgram0;

  @NonNull
  public final AppCompatImageView firstProgramIcon;

  @NonNull
  public final LinearLayout buttonProgram0Layout;

  @NonNull
  public final SingleProgramButton buttonProgram1;

  @NonNull
  public final AppCompatImageView secondProgramIcon;

  @NonNull
  public final LinearLayout buttonProgram1Layout;

  @NonNull
  public final SingleProgramButton buttonProgram2;

  @NonNull
  public final AppCompatImageView thirdProgramIcon;

  @NonNull
  public final LinearLayout buttonProgram2Layout;

  @NonNull
  public final SingleProgramButton buttonProgram3;

  @NonNull
  public final AppCompatImageView fourthProgramIcon;

  @NonNull
  public final LinearLayout buttonProgram3Layout;

  @NonNull
  public final AppCompatImageView fifthIcon;

  @NonNull
  public final LinearLayout fifthLayout;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final TextView fourthLabel;

  /**
   * Private, so instances come only from bind, after every view has been checked non-null.
   */
  private ProgramGridBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout root,
      @NonNull Button firstButton, @NonNull GridLayout gridLayout,
      @NonNull SingleProgramButton buttonProgram0, @NonNull AppCompatImageView firstProgramIcon,
      @NonNull LinearLayout buttonProgram0Layout,
      @NonNull SingleProgramButton buttonProgram1,
      @NonNull AppCompatImageView secondProgramIcon,
      @NonNull LinearLayout buttonProgram1Layout,
      @NonNull SingleProgramButton buttonProgram2,
      @NonNull AppCompatImageView thirdProgramIcon, @NonNull LinearLayout buttonProgram2Layout,
      @NonNull SingleProgramButton buttonProgram3,
      @NonNull AppCompatImageView fourthProgramIcon,
      @NonNull LinearLayout buttonProgram3Layout, @NonNull AppCompatImageView fifthIcon,
      @NonNull LinearLayout fifthLayout, @NonNull TextView firstLabel,
      @NonNull TextView secondLabel, @NonNull TextView thirdLabel,
      @NonNull TextView fourthLabel) {
    this.rootView = rootView;
    this.root = root;
    this.firstButton = firstButton;
    this.gridLayout = gridLayout;
    this.buttonProgram0 = buttonProgram0;
    this.firstProgramIcon = firstProgramIcon;
    this.buttonProgram0Layout = buttonProgram0Layout;
    this.buttonProgram1 = buttonProgram1;
    this.secondProgramIcon = secondProgramIcon;
    this.buttonProgram1Layout = buttonProgram1Layout;
    this.buttonProgram2 = buttonProgram2;
    this.thirdProgramIcon = thirdProgramIcon;
    this.buttonProgram2Layout = buttonProgram2Layout;
    this.buttonProgram3 = buttonProgram3;
    this.fourthProgramIcon = fourthProgramIcon;
    this.buttonProgram3Layout = buttonProgram3Layout;
    this.fifthIcon = fifthIcon;
    this.fifthLayout = fifthLayout;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root is neither attached nor given layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgramGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is added below when asked, so it is never
    // added twice.
    View root = inflater.inflate(2131427392, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramGridBinding bind(@NonNull View rootView) {
    // id holds the view id that is looked up last, for the error message
    int id;
    missingId: {
      // Needs no lookup because it is the root itself. The cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      RelativeLayout root = (RelativeLayout) rootView;

      id = 2131230957;
      // A null result breaks out of the labelled block to the throw, with id still naming this
      // view.
      Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = 2131230976;
      GridLayout gridLayout = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (gridLayout == null) {
        break missingId;
      }

      // The program entries are looked up as button, icon, layout, entry 0 through 3 in turn. For
      // example, if entry 2's icon is missing, the exception names that icon's id, and entry 2's
      // layout and all of entry 3 are never searched.
      id = 2131230999;
      SingleProgramButton buttonProgram0 =
          (SingleProgramButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonProgram0 == null) {
        break missingId;
      }

      id = 2131231000;
      AppCompatImageView firstProgramIcon =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstProgramIcon == null) {
        break missingId;
      }

      id = 2131231001;
      LinearLayout buttonProgram0Layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonProgram0Layout == null) {
        break missingId;
      }

      id = 2131231002;
      SingleProgramButton buttonProgram1 =
          (SingleProgramButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonProgram1 == null) {
        break missingId;
      }

      id = 2131231003;
      AppCompatImageView secondProgramIcon =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondProgramIcon == null) {
        break missingId;
      }

      id = 2131231004;
      LinearLayout buttonProgram1Layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonProgram1Layout == null) {
        break missingId;
      }

      id = 2131231005;
      SingleProgramButton buttonProgram2 =
          (SingleProgramButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonProgram2 == null) {
        break missingId;
      }

      id = 2131231006;
      AppCompatImageView thirdProgramIcon =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (thirdProgramIcon == null) {
        break missingId;
      }

      id = 2131231007;
      LinearLayout buttonProgram2Layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonProgram2Layout == null) {
        break missingId;
      }

      id = 2131231008;
      SingleProgramButton buttonProgram3 =
          (SingleProgramButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonProgram3 == null) {
        break missingId;
      }

      id = 2131231009;
      AppCompatImageView fourthProgramIcon =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (fourthProgramIcon == null) {
        break missingId;
      }

      id = 2131231010;
      LinearLayout buttonProgram3Layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonProgram3Layout == null) {
        break missingId;
      }

      // Looked up after all four program entries, so a missing fifth icon is reported only when
      // every entry above exists.
      id = 2131231334;
      AppCompatImageView fifthIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (fifthIcon == null) {
        break missingId;
      }

      id = 2131231482;
      LinearLayout fifthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fifthLayout == null) {
        break missingId;
      }

      // The four labels come last, and their lookup order decides which id is reported when more
      // than one is missing.
      id = 2131231661;
      TextView firstLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = 2131231662;
      TextView secondLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = 2131231663;
      TextView thirdLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = 2131231664;
      TextView fourthLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list, which pairs each program
      // button with its icon and then its layout.
      return new ProgramGridBinding((RelativeLayout) rootView, root, firstButton, gridLayout,
          buttonProgram0, firstProgramIcon, buttonProgram0Layout, buttonProgram1,
          secondProgramIcon, buttonProgram1Layout, buttonProgram2, thirdProgramIcon,
          buttonProgram2Layout, buttonProgram3, fourthProgramIcon, buttonProgram3Layout,
          fifthIcon, fifthLayout, firstLabel, secondLabel, thirdLabel, fourthLabel);
    }
    // Converts the missing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
