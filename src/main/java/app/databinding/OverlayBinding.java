/*
 * Binds the overlay layout. The one-argument inflate delegates with no parent, and the
 * three-argument one inflates R.layout.overlay and passes it to bind. bind checks four children in
 * a fixed order (first frame, second frame, text label, icon) and returns a binding only if all of
 * them exist. Otherwise a NullPointerException names the first one absent. The root RelativeLayout
 * is stored both as root and as container.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lorlerio.app.R;

import androidx.viewbinding.ViewBindings;

/** Binding for the overlay with text and icon. */
public final class OverlayBinding {
    private final RelativeLayout root;

    /** Outer container for the overlay contents. */
    public final RelativeLayout container;

    /** First frame of the overlay. */
    public final FrameLayout frameOne;

    /** Second frame of the overlay. */
    public final FrameLayout frameTwo;

    /** Text label displayed within the overlay. */
    public final TextView textLabel;

    /** Icon displayed within the overlay. */
    public final AppCompatImageView icon;

    private OverlayBinding(RelativeLayout root,
            RelativeLayout container,
            FrameLayout frameOne,
            FrameLayout frameTwo,
            TextView textLabel,
            AppCompatImageView icon) {
        this.root = root;
        this.container = container;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.textLabel = textLabel;
        this.icon = icon;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static OverlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OverlayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attach set to false the inflated root is returned and not the parent. addView below
        // needs a non-null parent when attachToParent is true.
        View view = inflater.inflate(R.layout.overlay, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static OverlayBinding bind(@NonNull View view) {
        // This cast runs before the lookups, so a root that is not a RelativeLayout fails with
        // ClassCastException.
        RelativeLayout container = (RelativeLayout) view;
        // Example: if both frames and the text label exist but the icon does not, viewId ends as
        // R.id.icon and the message carries that resource's name.
        int viewId = R.id.frame_one;
        FrameLayout frameOne = (FrameLayout) ViewBindings.findChildViewById(view, R.id.frame_one);
        if (frameOne != null) {
            viewId = R.id.frame_two;
            FrameLayout frameTwo = (FrameLayout) ViewBindings.findChildViewById(view, R.id.frame_two);
            if (frameTwo != null) {
                viewId = R.id.text_label;
                TextView textLabel = (TextView) ViewBindings.findChildViewById(view, R.id.text_label);
                if (textLabel != null) {
                    viewId = R.id.icon;
                    AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(
                            view,
                            R.id.icon);
                    if (icon != null) {
                        return new OverlayBinding(container, container,
                                frameOne, frameTwo, textLabel, icon);
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
