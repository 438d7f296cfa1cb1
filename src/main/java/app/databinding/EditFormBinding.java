/*
 * Abstract holder for a form's save button, three EditTexts, a container and a nested
 * ToolbarBinding2, all supplied by the subclass constructor, plus a RegisterViewModel field.
 * setFormModel and getFormModel are alternate accessors: the first delegates to the abstract
 * setViewModel, the second reads the protected field. A subclass must store the model in that
 * field for getFormModel to return it.
 */
package app.databinding;

import com.lorlerio.app.R;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.auth.RegisterViewModel;

public abstract class EditFormBinding extends ViewDataBinding {
  /**
   * The Container.
   */
  public final RelativeLayout container;
  /**
   * The Name field.
   */
  public final EditText nameField;
  /**
   * The Phone field.
   */
  public final EditText phoneField;
  /**
   * The Save button.
   */
  public final Button saveButton;
  /**
   * The Form model.
   */
  protected RegisterViewModel viewModel;
  /**
   * The Email field.
   */
  public final EditText emailField;
  /**
   * The Input row.
   */
  public final ToolbarBinding2 inputRow;
  /**
   * The Error view.
   */
  public final TextView errorView;

  
  protected EditFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button saveButton, EditText nameField, EditText emailField, EditText phoneField,
      RelativeLayout container, ToolbarBinding2 inputRow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.nameField = nameField;
    this.phoneField = phoneField;
    this.saveButton = saveButton;
    this.emailField = emailField;
    this.inputRow = inputRow;
    // errorView is not a constructor argument; it is looked up by id under _root, so it is null
    // when the layout lacks that view.
    this.errorView = _root.findViewById(R.id.error_view);
  }

  /**
   * Sets register model.
   *
   * @param FormModel the form model
   */
  public abstract void setViewModel(RegisterViewModel FormModel);

  public RegisterViewModel getFormModel() {
    return viewModel;
  }

  public void setFormModel(RegisterViewModel formModel) {
    setViewModel(formModel);
  }
}
