/*
 * Abstract data-binding holder for a layout with two buttons, an image, a title and a text field,
 * plus the view model that feeds them. A subclass passes the views found in the layout to the
 * constructor and implements setViewModel to store the model and schedule a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.fitting.ProFittingRequestViewModel;

public abstract class EditTextBaseBinding extends ViewDataBinding {
  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  public final EditText inputText;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TextView titleText;

  /**
   * Written by the subclass's setViewModel and returned by getViewModel; it is null until a model
   * has been set.
   */
  protected ProFittingRequestViewModel mViewModel;

  protected EditTextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, Button secondButton, AppCompatImageView imageView, TextView titleText,
      EditText inputText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.imageView = imageView;
    this.titleText = titleText;
    this.inputText = inputText;
  }

  @Nullable
  public ProFittingRequestViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable ProFittingRequestViewModel viewModel);
}
