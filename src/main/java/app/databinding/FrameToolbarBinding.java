/*
 * Binds the frame_toolbar layout: two FrameLayouts and a toolbar under a RelativeLayout root, with
 * the toolbar's text views bound by ToolbarBinding2. bind checks first_frame, second_frame and
 * toolbar in that order and stops at the first absent one. Only then does it hand the toolbar view
 * to ToolbarBinding2.bind.
 */
package app.databinding;

import com.lorlerio.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

public final class FrameToolbarBinding {
    private final RelativeLayout rootView;
    /**
     * Same object as rootView.
     */
    public final RelativeLayout contentLayout;
    public final FrameLayout firstFrame;
    public final FrameLayout secondFrame;
    public final ToolbarBinding2 toolbar;

    private FrameToolbarBinding(RelativeLayout rootView, RelativeLayout contentLayout,
                                FrameLayout firstFrame, FrameLayout secondFrame, ToolbarBinding2 toolbar
    ) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
        this.toolbar = toolbar;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FrameToolbarBinding inflate(LayoutInflater inflater) {
        // A null parent with false gives a root with no parent layout parameters and no
        // attachment.
        return inflate(inflater, null, false);
    }

    public static FrameToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true the parent must be non-null, because addView is called on it
        // below.
        View root = inflater.inflate(R.layout.frame_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FrameToolbarBinding bind(View rootView) {
        int id;
        missingId: {
            // Cast before the lookups, so a root of another type fails with ClassCastException
            // first.
            RelativeLayout contentLayout = (RelativeLayout) rootView;
            id = R.id.first_frame;
            FrameLayout firstFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (firstFrame == null) {
                break missingId;
            }
            id = R.id.second_frame;
            FrameLayout secondFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (secondFrame == null) {
                break missingId;
            }
            id = R.id.toolbar;
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            ToolbarBinding2 toolbar = ToolbarBinding2.bind(toolbarView);
            return new FrameToolbarBinding(contentLayout, contentLayout, firstFrame, secondFrame,
                    toolbar);
        }
        // id still holds the last searched id; getResourceName turns it into the text appended to
        // the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
