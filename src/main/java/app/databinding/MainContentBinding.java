/*
 * Binds the main content screen. inflate builds R.layout.main_content, and bind finds the header
 * section, binds it with IconPairBinding, then requires the body section. A failure inside
 * IconPairBinding.bind reports an icon's id, not the header section's, because that call throws
 * before this method builds its own message. The root RelativeLayout also serves as container.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlerio.app.R;

import androidx.viewbinding.ViewBindings;

/** Binding for the main content screen containing a header and a body. */
public final class MainContentBinding {
    private final RelativeLayout root;

    /** Outer container for the screen. */
    public final RelativeLayout container;

    /** Header section with a pair of icons. */
    public final IconPairBinding header;

    /** Body section below the header. */
    public final LinearLayout body;

    private MainContentBinding(RelativeLayout root,
            RelativeLayout container,
            IconPairBinding header,
            LinearLayout body) {
        this.root = root;
        this.container = container;
        this.header = header;
        this.body = body;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static MainContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attach set to false the inflated root is returned and takes layout parameters from
        // the parent. attachToParent true needs a non-null parent for addView.
        View view = inflater.inflate(R.layout.main_content, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MainContentBinding bind(@NonNull View view) {
        RelativeLayout container = (RelativeLayout) view;
        // viewId names the view being looked up. With the header found and no body, it is
        // R.id.body_section when the exception is built.
        int viewId = R.id.header_section;
        View headerRoot = ViewBindings.findChildViewById(view, R.id.header_section);
        if (headerRoot != null) {
            IconPairBinding header = IconPairBinding.bind(headerRoot);
            viewId = R.id.body_section;
            LinearLayout body = (LinearLayout) ViewBindings.findChildViewById(view, R.id.body_section);
            if (body != null) {
                return new MainContentBinding(container, container, header, body);
            }
        }
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
