/*
 * Abstract base for a data-binding layout with a confirm button and a status text. The
 * MagicLinkViewModel sits in a protected field that the subclass's setViewModel assigns and
 * getViewModel returns.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.auth.MagicLinkViewModel;

public abstract class ButtonTextBinding extends ViewDataBinding {
    protected MagicLinkViewModel mViewModel;

    public final Button confirmButton;
    public final TextView statusText;
    protected ButtonTextBinding(Object bindingComponent, View root, int localFieldCount,
            Button confirmButton, TextView statusText) {
        super(bindingComponent, root, localFieldCount);
        this.confirmButton = confirmButton;
        this.statusText = statusText;
    }

    /** Sets the ViewModel used for data binding. */
    public abstract void setViewModel(@Nullable MagicLinkViewModel viewModel);
    /**
     * Null until a subclass has stored a view model.
     */
    public MagicLinkViewModel getViewModel() {
        return mViewModel;
    }
}
