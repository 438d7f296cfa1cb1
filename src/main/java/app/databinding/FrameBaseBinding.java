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
public abstract class FrameBaseBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.FrameLayout leftFrame;
    @NonNull
    public final android.widget.FrameLayout rightFrame;

    /**
     * Views are assigned in parameter order. _localFieldCount is the number of observable fields
     * the subclass registers.
     */
    protected FrameBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout leftFrame
        , android.widget.FrameLayout rightFrame
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
    }

    /**
     * May be null. Subclasses must cope with a missing view model when binding.
     */
    @Nullable
    protected MagicLinkViewModel viewModel;
    /**
     * Subclasses decide whether setting the model marks bindings stale and requests a rebind.
     */
    public abstract void setViewModel(@Nullable MagicLinkViewModel viewModel);
    public MagicLinkViewModel getViewModel() {
        return viewModel;
    }
    
}
