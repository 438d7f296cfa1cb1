package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import app.screens2.CustomerViewModel;

import com.lorlerio.app.views.DatePickerField;

/**
 * The type Date picker form binding.
 */
public abstract class DatePickerFormBinding extends ViewDataBinding {
  /**
   * The View model.
   */
  protected CustomerViewModel viewModel;
  /**
   * The Second option.
   */
  public final RadioButton secondOption;
  /**
   * The First option.
   */
  public final RadioButton firstOption;
  /**
   * The Options row.
   */
  public final RelativeLayout optionsRow;
  /**
   * The Date row.
   */
  public final RelativeLayout dateRow;
  /**
   * The Option group.
   */
  public final RadioGroup optionGroup;
  /**
   * The Date picker.
   */
  public final DatePickerField datePicker;
  /**
   * The End input.
   */
  public final EditText endInput;
  /**
   * The Start input.
   */
  public final EditText startInput;
  /**
   * The Confirm button.
   */
  public final Button confirmButton;
  /**
   * The Cancel button.
   */
  public final Button cancelButton;

  
  /**
   * Subclasses pass views in this order, which differs from the field order. Buttons, EditTexts,
   * RelativeLayouts and RadioButtons each come in pairs of one type, so swapping a pair still
   * compiles.
   */
  protected DatePickerFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirmButton, Button cancelButton, EditText startInput, EditText endInput,
      DatePickerField datePicker, RelativeLayout dateRow, RadioButton firstOption,
      RadioButton secondOption, RadioGroup optionGroup, RelativeLayout optionsRow) {
    // viewModel starts null; subclasses assign it through setViewModel.
    super(_bindingComponent, _root, _localFieldCount);
    this.secondOption = secondOption;
    this.firstOption = firstOption;
    this.optionsRow = optionsRow;
    this.dateRow = dateRow;
    this.optionGroup = optionGroup;
    this.datePicker = datePicker;
    this.endInput = endInput;
    this.startInput = startInput;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
  }

  /**
   * Sets pick model.
   *
   * @param ViewModel the view model
   */
  public abstract void setPickerModel(CustomerViewModel ViewModel);
  public CustomerViewModel getPickerModel() {
    return viewModel;
  }
}
