/*
 * Wraps the action bar layout. inflate builds R.layout.action_bar and hands the result to bind,
 * which looks up the back button, the bar icon and the title text, and returns a binding only when
 * all three exist. The root view is itself the RelativeLayout container, so getRoot and container
 * return the same object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lorlerio.app.R;

import androidx.viewbinding.ViewBindings;

/** Binding for the action bar with title and icon. */
public final class ActionBarBinding {
    private final RelativeLayout root;

    /** Action bar container. */
    public final RelativeLayout container;

    /** Action button of the bar. */
    public final Button actionButton;

    /** Icon displayed in the bar. */
    public final AppCompatImageView icon;

    /** Title label displayed in the bar. */
    public final TextView titleText;

    private ActionBarBinding(RelativeLayout root,
            RelativeLayout container,
            Button actionButton,
            AppCompatImageView icon,
            TextView titleText) {
        this.root = root;
        this.container = container;
        this.actionButton = actionButton;
        this.icon = icon;
        this.titleText = titleText;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActionBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActionBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attach set to false the inflater returns the inflated root rather than the parent,
        // but it still takes layout parameters from the parent. The root is then attached by hand,
        // so parent must not be null when attachToParent is true.
        View view = inflater.inflate(R.layout.action_bar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActionBarBinding bind(@NonNull View view) {
        // The root must itself be a RelativeLayout, or this cast throws ClassCastException before
        // any child is looked up.
        RelativeLayout container = (RelativeLayout) view;
        // viewId is set to each id just before that id is looked up, so the exception below names
        // the first view not found. For example, if the back button is found but there is no bar
        // icon, the message names R.id.bar_icon.
        int viewId = R.id.back_button;
        Button actionButton = (Button) ViewBindings.findChildViewById(view, R.id.back_button);
        if (actionButton != null) {
            viewId = R.id.bar_icon;
            AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.bar_icon);
            if (icon != null) {
                viewId = R.id.title_text;
                TextView titleText = (TextView) ViewBindings.findChildViewById(view, R.id.title_text);
                if (titleText != null) {
                    return new ActionBarBinding(container, container, actionButton, icon, titleText);
                }
            }
        }
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
