/*
 * Abstract holder for a panel made of an action button, an icon, a title and three labels, two of
 * them paired with a container and a ProgressBar. The subclass constructor hands in all of these
 * along with a FirmwareUpdateViewModel field. Subclasses implement setViewModel; setListModel and
 * getListModel are alternate names that route to it and to the protected field.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.firmware.FirmwareUpdateViewModel;

public abstract class ListPanelBinding extends ViewDataBinding {
  /**
   * The View model.
   */
  protected FirmwareUpdateViewModel viewModel;
  /**
   * The Second container.
   */
  public final RelativeLayout secondContainer;
  /**
   * The Second progress.
   */
  public final ProgressBar secondProgress;
  /**
   * The Second label.
   */
  public final TextView secondLabel;
  /**
   * The Third label.
   */
  public final TextView thirdLabel;
  /**
   * The First container.
   */
  public final RelativeLayout firstContainer;
  /**
   * The First progress.
   */
  public final ProgressBar firstProgress;
  /**
   * The First label.
   */
  public final TextView firstLabel;
  /**
   * The Action button.
   */
  public final Button actionButton;
  /**
   * The Title view.
   */
  public final TextView titleView;
  /**
   * The Icon view.
   */
  public final AppCompatImageView iconView;

  
  /**
   * Parameter order differs from the field order above, so callers must follow this signature. For
   * example, DetailListBinding's slot 1 must arrive fourth to land in firstContainer.
   */
  protected ListPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, AppCompatImageView iconView, TextView titleView,
      RelativeLayout firstContainer, ProgressBar firstProgress, TextView firstLabel,
      RelativeLayout secondContainer, ProgressBar secondProgress, TextView secondLabel,
      TextView thirdLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.secondContainer = secondContainer;
    this.secondProgress = secondProgress;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.firstContainer = firstContainer;
    this.firstProgress = firstProgress;
    this.firstLabel = firstLabel;
    this.actionButton = actionButton;
    this.titleView = titleView;
    this.iconView = iconView;
  }

  /**
   * Sets firmware list model.
   *
   * @param ListModel the list model
   */
  public abstract void setViewModel(FirmwareUpdateViewModel ListModel);

  public FirmwareUpdateViewModel getListModel() {
    return viewModel;
  }

  /**
   * Goes through setViewModel, so whatever a subclass does on assignment also happens here.
   */
  public void setListModel(FirmwareUpdateViewModel listModel) {
    setViewModel(listModel);
  }
}
