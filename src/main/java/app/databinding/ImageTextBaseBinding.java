/*
 * Abstract data-binding holder that keeps a button, an image and a title found in an inflated
 * layout. A subclass maps the layout's views and passes them, with its local field count, to this
 * constructor, and the fields stay fixed afterwards.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBaseBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TextView titleText;

  protected ImageTextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, AppCompatImageView imageView, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.imageView = imageView;
    this.titleText = titleText;
  }
}
