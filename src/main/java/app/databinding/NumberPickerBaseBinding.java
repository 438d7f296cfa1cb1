/*
 * Abstract data-binding holder for a layout with two buttons, an image, a title and a number
 * picker, plus a view model field. The constructor takes the title before the picker, which
 * differs from the field order, so subclasses must pass arguments in parameter order.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.fitting.ProFittingRequestViewModel;

public abstract class NumberPickerBaseBinding extends ViewDataBinding {
  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final NumberPicker numberPicker;

  @NonNull
  public final TextView titleText;

  /**
   * Holds the bound view model for subclasses. Nothing in this class sets it, so it stays null
   * until a subclass writes it.
   */
  protected ProFittingRequestViewModel mViewModel;

  protected NumberPickerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, Button secondButton, AppCompatImageView imageView,
      TextView titleText, NumberPicker numberPicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.imageView = imageView;
    this.titleText = titleText;
    this.numberPicker = numberPicker;
  }
}
