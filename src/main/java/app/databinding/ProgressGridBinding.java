/*
 * Base type for a data-binding class over a progress screen. The screen has a retry button, a
 * status icon and text, a panel with four FrameLayout and ProgressBar pairs, and a footer text.
 * The views are final and set once by the constructor, which passes the root and the count of
 * observed local fields to ViewDataBinding. The FittingResetViewModel lives in mViewModel, written
 * by a subclass through setViewModel and read through getViewModel.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.fitting.FittingResetViewModel;

public abstract class ProgressGridBinding extends ViewDataBinding {

    /**
     * Arguments arrive in a fixed order, each frame followed by its progress bar, and each is
     * stored in the field at the same position. A subclass must keep that order exactly, because
     * swapping two arguments of the same type still compiles but binds the wrong views.
     */
    protected ProgressGridBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.Button retryButton
        , androidx.appcompat.widget.AppCompatImageView statusIcon
        , android.widget.TextView statusText
        , android.widget.LinearLayout progressPanel
        , android.widget.FrameLayout firstFrame
        , android.widget.ProgressBar firstProgress
        , android.widget.FrameLayout secondFrame
        , android.widget.ProgressBar secondProgress
        , android.widget.FrameLayout thirdFrame
        , android.widget.ProgressBar thirdProgress
        , android.widget.FrameLayout fourthFrame
        , android.widget.ProgressBar fourthProgress
        , android.widget.TextView footerText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.retryButton = retryButton;
        this.statusIcon = statusIcon;
        this.statusText = statusText;
        this.progressPanel = progressPanel;
        this.firstFrame = firstFrame;
        this.firstProgress = firstProgress;
        this.secondFrame = secondFrame;
        this.secondProgress = secondProgress;
        this.thirdFrame = thirdFrame;
        this.thirdProgress = thirdProgress;
        this.fourthFrame = fourthFrame;
        this.fourthProgress = fourthProgress;
        this.footerText = footerText;
    }

    protected FittingResetViewModel mViewModel;

    @NonNull
    public final android.widget.Button retryButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView statusIcon;
    @NonNull
    public final android.widget.TextView statusText;
    @NonNull
    public final android.widget.LinearLayout progressPanel;
    @NonNull
    public final android.widget.FrameLayout firstFrame;
    @NonNull
    public final android.widget.ProgressBar firstProgress;
    @NonNull
    public final android.widget.FrameLayout secondFrame;
    @NonNull
    public final android.widget.ProgressBar secondProgress;
    @NonNull
    public final android.widget.FrameLayout thirdFrame;
    @NonNull
    public final android.widget.ProgressBar thirdProgress;
    @NonNull
    public final android.widget.FrameLayout fourthFrame;
    @NonNull
    public final android.widget.ProgressBar fourthProgress;
    @NonNull
    public final android.widget.TextView footerText;

    /**
     * Marked nullable because mViewModel starts as null and nothing here sets it until
     * setViewModel is called.
     */
    @Nullable
    public FittingResetViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(@Nullable FittingResetViewModel ViewModel);
}
