/*
 * Base type for a data-binding class over an editor layout. The layout has title and body inputs,
 * cancel, delete and save buttons, a root layout, a scroll view and a ToolbarBinding2 for the
 * toolbar part. The view references are final and set once in the constructor. The LoginViewModel
 * is held in mViewModel, which subclasses fill through setViewModel and callers read back with
 * getViewModel.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.auth.LoginViewModel;

public abstract class EditorBinding extends ViewDataBinding {

    protected EditorBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.Button cancelButton
        , android.widget.Button deleteButton
        , android.widget.Button saveButton
        , android.widget.RelativeLayout rootLayout
        , android.widget.EditText titleInput
        , android.widget.ScrollView scrollView
        , android.widget.EditText bodyInput
        , ToolbarBinding2 toolbar
        ) {
        super(bindingComponent, root, localFieldCount);
        this.cancelButton = cancelButton;
        this.deleteButton = deleteButton;
        this.saveButton = saveButton;
        this.rootLayout = rootLayout;
        this.titleInput = titleInput;
        this.scrollView = scrollView;
        this.bodyInput = bodyInput;
        this.toolbar = toolbar;
    }

    /**
     * Nothing here assigns this field, so it stays null until a subclass's setViewModel stores a
     * value. getViewModel returns it as is, so callers must allow for null.
     */
    protected LoginViewModel mViewModel;

    @NonNull
    public final android.widget.Button cancelButton;
    @NonNull
    public final android.widget.Button deleteButton;
    @NonNull
    public final android.widget.Button saveButton;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.EditText titleInput;
    @NonNull
    public final android.widget.ScrollView scrollView;
    @NonNull
    public final android.widget.EditText bodyInput;
    @NonNull
    public final ToolbarBinding2 toolbar;

    public abstract void setViewModel(@Nullable LoginViewModel ViewModel);
    public LoginViewModel getViewModel() {
        return mViewModel;
    }
}
