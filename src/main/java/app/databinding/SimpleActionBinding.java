/*
 * Declares the three view fields and the view-model slot of the simple action data-binding layout;
 * SimpleActionBindingImpl supplies the views from its mapped bindings array and implements
 * setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.fitting.FittingApplyViewModel;

public abstract class SimpleActionBinding extends ViewDataBinding {
    /**
     * Holds the model last passed to setViewModel; null before that.
     */
    protected FittingApplyViewModel viewModel;

    public abstract void setViewModel(FittingApplyViewModel viewModel);

    public final Button actionButton;
    public final AppCompatImageView iconImage;

    public final TextView titleText;

    protected SimpleActionBinding(Object _bindingComponent, View _root, int _localFieldCount, Button actionButton, AppCompatImageView iconImage,
            TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.iconImage = iconImage;
        this.titleText = titleText;
    }
}
