/*
 * Holds typed references to the views of one layout together with a PersonalizeViewModel variable,
 * as an abstract base for a data binding whose subclass supplies setViewModel and the binding
 * logic. The constructor hands the binding component, root view and observed-field count to
 * ViewDataBinding, then stores each view once. The view fields are final, so they stay fixed for
 * the life of the binding. getViewModel returns whatever a subclass last stored in the protected
 * viewModel field, or null if nothing has been stored yet.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.screens2.PersonalizeViewModel;

public abstract class ControlBaseBinding extends ViewDataBinding {
    // views
    public final android.widget.LinearLayout contentContainer;
    public final android.widget.Button firstButton;
    public final android.widget.Button secondButton;
    public final android.widget.Button thirdButton;
    public final android.widget.FrameLayout frameContainer;
    public final android.widget.TextView headerLabel;
    public final android.widget.ImageView headerIcon;
    public final android.widget.LinearLayout bottomContainer;
    public final android.widget.ScrollView scrollContainer;
    public final android.widget.TextView firstLabel;
    public final android.widget.TextView secondLabel;

    // variables
       protected PersonalizeViewModel viewModel;

    /**
     * localFieldCount tells ViewDataBinding how many observable slots the subclass will watch.
     * Java requires the super call to run before any view field is assigned. The three Button and
     * three TextView parameters share types, so swapping two of them still compiles and only shows
     * up as the wrong view being bound.
     */
    protected ControlBaseBinding(Object bindingComponent, View root, int localFieldCount, android.widget.LinearLayout contentContainerView, android.widget.Button firstButtonView, android.widget.Button secondButtonView, android.widget.Button thirdButtonView, android.widget.FrameLayout frameContainerView, android.widget.TextView headerLabelView, android.widget.ImageView headerIconView, android.widget.LinearLayout bottomContainerView, android.widget.ScrollView scrollContainerView, android.widget.TextView firstLabelView, android.widget.TextView secondLabelView) {
        super(bindingComponent, root, localFieldCount);
        this.contentContainer = contentContainerView;
        this.firstButton = firstButtonView;
        this.secondButton = secondButtonView;
        this.thirdButton = thirdButtonView;
        this.frameContainer = frameContainerView;
        this.headerLabel = headerLabelView;
        this.headerIcon = headerIconView;
        this.bottomContainer = bottomContainerView;
        this.scrollContainer = scrollContainerView;
        this.firstLabel = firstLabelView;
        this.secondLabel = secondLabelView;
    }

    /**
     * getViewModel only sees the new value if the implementation writes it into the viewModel
     * field; the base class does not store it.
     */
    public abstract void setViewModel(PersonalizeViewModel viewModel);
    public PersonalizeViewModel getViewModel() {
        return viewModel;
    }
}
