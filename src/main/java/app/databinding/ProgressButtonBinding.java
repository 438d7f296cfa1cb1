/*
 * Abstract base holding a ProgressBar, a Button, an AppCompatImageView and a TextView supplied by
 * a subclass constructor; it has no view model, so a subclass such as ProgressIconBinding decides
 * which layout slots fill these four final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressButtonBinding extends ViewDataBinding {
  /**
   * The Progress bar.
   */
  public final ProgressBar progressBar;
  /**
   * The Button.
   */
  public final Button button;
  /**
   * The Icon.
   */
  public final AppCompatImageView icon;
  /**
   * The Label.
   */
  public final TextView label;

  
  protected ProgressButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, Button button, AppCompatImageView icon, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.button = button;
    this.icon = icon;
    this.label = label;
  }
}
