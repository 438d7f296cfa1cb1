/*
 * Abstract holder for a layout with two buttons, an icon, a label and a SegmentedGroup with two
 * RadioButtons, plus a ProFittingRequestViewModel field. The subclass constructor supplies the
 * views. The subclass's setViewModel decides whether assigning a model triggers a rebind, while
 * getViewModel just returns what was stored.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.fitting.ProFittingRequestViewModel;
import info.hoang8f.android.segmented.SegmentedGroup;

public abstract class SegmentedControlBinding extends ViewDataBinding {
  /**
   * The View model.
   */
  protected ProFittingRequestViewModel viewModel;
  /**
   * The Second radio.
   */
  public final RadioButton secondRadio;
  /**
   * The Segmented group.
   */
  public final SegmentedGroup segmentedGroup;
  /**
   * The Button.
   */
  public final Button primaryButton;
  /**
   * The Icon.
   */
  public final AppCompatImageView icon;
  /**
   * The Second button.
   */
  public final Button secondaryButton;
  /**
   * The Label.
   */
  public final TextView label;
  /**
   * The First radio.
   */
  public final RadioButton firstRadio;

  
  /**
   * primaryButton and secondaryButton are the first two view parameters; SegmentedVolumeBinding
   * passes slots 3 and 6 here, and its executeBindings toggles primaryButton's enabled state.
   */
  protected SegmentedControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button primaryButton, Button secondaryButton, AppCompatImageView icon, TextView label,
      SegmentedGroup segmentedGroup, RadioButton firstRadio, RadioButton secondRadio) {
    super(_bindingComponent, _root, _localFieldCount);
    this.secondRadio = secondRadio;
    this.segmentedGroup = segmentedGroup;
    this.primaryButton = primaryButton;
    this.icon = icon;
    this.secondaryButton = secondaryButton;
    this.label = label;
    this.firstRadio = firstRadio;
  }

  public ProFittingRequestViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Sets pro view model.
   *
   * @param ViewModel the view model
   */
  public abstract void setViewModel(ProFittingRequestViewModel ViewModel);
}
