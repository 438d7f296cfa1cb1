/*
 * Binds the header layout. inflate builds R.layout.header against the given parent, and bind
 * checks, in order, for the header row, the title and the footer. The header row is wrapped in its
 * own LinearRootBinding, so a header that is not a LinearLayout fails there with
 * ClassCastException instead of the missing-view message. The first view not found is named in a
 * NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlerio.app.R;

import androidx.viewbinding.ViewBindings;

/** Binding for layout combining a header row, a title and a footer. */
public final class HeaderBinding {
    private final RelativeLayout root;

    /** Header row. */
    public final LinearRootBinding header;

    /** Title text. */
    public final TextView title;

    /** Footer area. */
    public final LinearLayout footer;

    private HeaderBinding(RelativeLayout root,
            LinearRootBinding header,
            TextView title,
            LinearLayout footer) {
        this.root = root;
        this.header = header;
        this.title = title;
        this.footer = footer;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static HeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attach set to false the inflater returns the inflated root and still applies the
        // parent's layout parameters. When attachToParent is true the parent must not be null,
        // since addView is then called on it.
        View view = inflater.inflate(R.layout.header, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static HeaderBinding bind(@NonNull View view) {
        // viewId follows the id being looked up. If the title is missing, for example, viewId has
        // already moved to R.id.title and the message names it.
        int viewId = R.id.header;
        View headerView = ViewBindings.findChildViewById(view, R.id.header);
        if (headerView != null) {
            LinearRootBinding header = LinearRootBinding.bind(headerView);
            viewId = R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(view, R.id.title);
            if (title != null) {
                viewId = R.id.footer;
                LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.footer);
                if (footer != null) {
                    // The root is cast to RelativeLayout only after all three children are found.
                    return new HeaderBinding((RelativeLayout) view, header, title, footer);
                }
            }
        }
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
