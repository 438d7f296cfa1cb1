/*
 * Declares the shared view fields and view-model slot for panel layouts bound to a
 * MagicLinkViewModel. A subclass supplies all seven views through the protected constructor, which
 * forwards the binding component, root and observable count to ViewDataBinding and then stores
 * each view once. The subclass also implements setViewModel; ConstraintPanelBinding's version
 * stores into viewModel, which getViewModel reads back.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.auth.MagicLinkViewModel;

/**
 * <b>CAUTION: This BaseBinding is an Abstract Class.
 * You need to extend this class and implement abstract methods and fields in the extended class !!!</b>
 */
public abstract class PanelBaseBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.Button primaryButton;
    @NonNull
    public final android.widget.Button secondaryButton;
    @NonNull
    public final android.widget.FrameLayout buttonFrame;
    @NonNull
    public final android.widget.Button tertiaryButton;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView bodyText;

    protected PanelBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button primaryButton
        , android.widget.Button secondaryButton
        , android.widget.FrameLayout buttonFrame
        , android.widget.Button tertiaryButton
        , android.widget.TextView titleText
        , android.widget.TextView subtitleText
        , android.widget.TextView bodyText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.buttonFrame = buttonFrame;
        this.tertiaryButton = tertiaryButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.bodyText = bodyText;
    }

    /**
     * Null until a subclass's setViewModel stores one; ConstraintPanelBinding reads it at the
     * start of each executeBindings pass.
     */
    @Nullable
    protected MagicLinkViewModel viewModel;
    public abstract void setViewModel(@Nullable MagicLinkViewModel viewModel);
    public MagicLinkViewModel getViewModel() {
        return viewModel;
    }
    
}
