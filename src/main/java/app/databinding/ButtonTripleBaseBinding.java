/*
 * Abstract base for a data-bound layout with three buttons, an icon and a label. Subclasses pass
 * the inflated views up once through the constructor. The fields keep them for the binding's
 * lifetime. Subclasses also store the view model through setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.fitting.ProFittingRequestViewModel;

/**
 * Fields of a data-bound layout with three buttons, an icon and a label, plus the
 * ProFittingRequestViewModel that implementations take through setViewModel.
 */
public abstract class ButtonTripleBaseBinding extends ViewDataBinding {
  public final Button firstButton;

  public final Button secondButton;

  public final Button thirdButton;

  public final AppCompatImageView icon;

  public final TextView label;

  /**
   * Holds whatever setViewModel stored; stays null until a subclass sets it.
   */
  protected ProFittingRequestViewModel viewModel;

  protected ButtonTripleBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, Button secondButton, Button thirdButton, AppCompatImageView icon,
      TextView label) {
    // The local field count goes unchanged to ViewDataBinding, which uses it to size its observed
    // fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.icon = icon;
    this.label = label;
  }

  public ProFittingRequestViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(ProFittingRequestViewModel viewModel);
}
