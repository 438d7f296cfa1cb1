/*
 * Abstract base holding a Button, an AppCompatImageView and a TextView passed in by a subclass
 * constructor, with no view model, so subclasses differ only in which layout slots fill these
 * fields.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class IconButtonBinding extends ViewDataBinding {
  /**
   * The Button.
   */
  public final Button button;
  /**
   * The Icon.
   */
  public final AppCompatImageView icon;
  /**
   * The Title.
   */
  public final TextView title;

  
  protected IconButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, AppCompatImageView icon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.icon = icon;
    this.title = title;
  }
}
