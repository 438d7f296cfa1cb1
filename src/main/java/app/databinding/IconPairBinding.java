/*
 * Binds the icon pair layout from a view that already exists, since this class has no inflate
 * method; MainContentBinding calls bind on its header section. bind requires both icons and fails
 * on the first one missing. The status icon, progress bar and secondary button are looked up in
 * the constructor and stay null when absent.
 */
package app.databinding;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ImageView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.lorlerio.app.R;

import androidx.viewbinding.ViewBindings;

/** Binding for the header icons layout. */
public final class IconPairBinding {
    /**
     * No getter exposes this field, so callers reach the same RelativeLayout through container.
     */
    private final RelativeLayout root;

    /** Outer container for the icons pair. */
    public final RelativeLayout container;

    /** Primary icon view within the pair. */
    public final AppCompatImageView iconOne;

    /** Secondary icon view within the pair. */
    public final AppCompatImageView iconTwo;

    /** The status icon, progress bar and secondary button (may be absent from the layout). */
    public final ImageView statusIcon;
    public final ProgressBar progressBar;
    public final Button secondaryButton;

    private IconPairBinding(RelativeLayout root,
            RelativeLayout container,
            AppCompatImageView iconOne,
            AppCompatImageView iconTwo) {
        this.root = root;
        this.container = container;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        // These three lookups never throw, so a caller must check each field for null before use.
        this.statusIcon = ViewBindings.findChildViewById(root, R.id.status_icon);
        this.progressBar = ViewBindings.findChildViewById(root, R.id.progress_bar);
        this.secondaryButton = ViewBindings.findChildViewById(root, R.id.secondary_button);
    }

    @NonNull
    public static IconPairBinding bind(@NonNull View view) {
        // The cast comes before any lookup, so a root that is not a RelativeLayout fails with
        // ClassCastException rather than the missing-view message.
        RelativeLayout container = (RelativeLayout) view;
        // viewId names the icon being looked up. With iconOne present and iconTwo missing, the
        // message names R.id.icon_two.
        int viewId = R.id.icon_one;
        AppCompatImageView iconOne = (AppCompatImageView) ViewBindings.findChildViewById(
                view,
                R.id.icon_one);
        if (iconOne != null) {
            viewId = R.id.icon_two;
            AppCompatImageView iconTwo = (AppCompatImageView) ViewBindings.findChildViewById(
                    view,
                    R.id.icon_two);
            if (iconTwo != null) {
                return new IconPairBinding(container, container, iconOne, iconTwo);
            }
        }
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
