/*
 * Base type for a data-binding class over a dialog layout. It holds the negative and positive
 * buttons, the icon image and the label as final fields, set once by the constructor. Subclasses
 * pass the views and the count of observed local fields up to ViewDataBinding.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DialogActionsBinding extends ViewDataBinding {

    protected DialogActionsBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.Button negativeButton
        , android.widget.Button positiveButton
        , androidx.appcompat.widget.AppCompatImageView iconImage
        , android.widget.TextView labelText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.iconImage = iconImage;
        this.labelText = labelText;
    }

    @NonNull
    public final android.widget.Button negativeButton;
    @NonNull
    public final android.widget.Button positiveButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView iconImage;
    @NonNull
    public final android.widget.TextView labelText;
}
