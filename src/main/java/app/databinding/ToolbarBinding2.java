/*
 * Binds the title and sub_title text views inside a Toolbar root; ContentFramesBinding,
 * FragmentToolbarBinding and FrameToolbarBinding call bind on their toolbar child rather than
 * inflating one. The root Toolbar is exposed as rootView, toolbar and container, which are the
 * same object.
 */
package app.databinding;

import com.lorlerio.app.R;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBindings;

public final class ToolbarBinding2 {
  private final Toolbar rootView;
  public final TextView title;

  public final TextView subtitle;

  public final Toolbar toolbar;

  /** The root toolbar, under the name the screens hide or colour it by. */
  public final Toolbar container;

  private ToolbarBinding2(Toolbar rootView, TextView title, TextView subtitle, Toolbar toolbar2) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
    this.toolbar=toolbar2;
    this.container = rootView;
  }
  /**
   * Throws NullPointerException naming title or sub_title when one is absent; the root is cast to
   * Toolbar only after both are found, so a different root type then fails with
   * ClassCastException.
   */
  public static ToolbarBinding2 bind(View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.sub_title;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }
      return new ToolbarBinding2((Toolbar) rootView,title,subtitle,((Toolbar) rootView));
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
