/*
 * Declares the view fields and the view-model slot of the data-bound detail actions layout.
 * DetailActionsBindingImpl fills the fields from its mapped views and implements setViewModel so
 * that setting a model triggers a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.fitting.FittingApplyViewModel;

public abstract class DetailActionsBinding extends ViewDataBinding {
    /**
     * Read by the implementation's executeBindings; null until setViewModel is called.
     */
    protected FittingApplyViewModel viewModel;

    public abstract void setViewModel(FittingApplyViewModel viewModel);

    public final Button actionButton;
    public final TextView titleText;
    public final AppCompatImageView iconImage;
    public final TextView subtitleText;

    protected DetailActionsBinding(Object _bindingComponent, View _root, int _localFieldCount, Button actionButton, TextView titleText, AppCompatImageView iconImage, TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;

    }
}
