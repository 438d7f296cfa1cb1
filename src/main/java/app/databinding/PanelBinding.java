/*
 * Abstract data-binding base for a panel layout that holds seven view references as public final
 * fields, assigned once in the constructor after ViewDataBinding receives the component, root and
 * observed-field count. It declares no binding variables, so a subclass only supplies the views
 * and the binding lifecycle.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PanelBinding extends ViewDataBinding {
    public final LinearLayout rootLayout;
    public final TextView titleText;
    public final LinearLayout bodyLayout;
    public final TextView valueText;
    public final LinearLayout valueLayout;
    public final LinearLayout footerLayout;
    public final TextView actionText;
    protected PanelBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, TextView titleText, LinearLayout bodyLayout, TextView valueText, LinearLayout valueLayout, LinearLayout footerLayout, TextView actionText) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.bodyLayout = bodyLayout;
        this.valueText = valueText;
        this.valueLayout = valueLayout;
        this.footerLayout = footerLayout;
        this.actionText = actionText;
    }
}
