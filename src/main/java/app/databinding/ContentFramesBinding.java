/*
 * Binds the content_frames layout: a RelativeLayout root holding two frames and a toolbar, whose
 * own children are bound through ToolbarBinding2. bind looks up top_frame, bottom_frame and
 * toolbar in that order, stops at the first that is missing and throws with that view's resource
 * name. The toolbar view goes to ToolbarBinding2.bind only once it is found, so a toolbar lacking
 * its title or sub_title fails inside that nested call instead.
 */
package app.databinding;

import com.lorlerio.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

public final class ContentFramesBinding {
    private final RelativeLayout rootView;
    /**
     * Same object as rootView.
     */
    public final RelativeLayout contentLayout;
    /**
     * Bound from R.id.top_frame; secondFrame comes from R.id.bottom_frame.
     */
    public final FrameLayout firstFrame;
    public final FrameLayout secondFrame;
    public final ToolbarBinding2 toolbar;

    private ContentFramesBinding(RelativeLayout rootView, RelativeLayout contentLayout,
                                 FrameLayout firstFrame, FrameLayout secondFrame, ToolbarBinding2 toolbar) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
        this.toolbar = toolbar;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ContentFramesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ContentFramesBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        // The parent is used only for layout parameters; attaching happens below, and
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.content_frames, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ContentFramesBinding bind(View rootView) {
        int id;
        missingId: {
            RelativeLayout contentLayout = (RelativeLayout) rootView;
            id = R.id.top_frame;
            FrameLayout firstFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (firstFrame == null) {
                break missingId;
            }
            id = R.id.bottom_frame;
            FrameLayout secondFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (secondFrame == null) {
                break missingId;
            }
            id = R.id.toolbar;
            // Fetched as a plain View, because ToolbarBinding2.bind does the cast to Toolbar.
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            ToolbarBinding2 toolbar = ToolbarBinding2.bind(toolbarView);
            return new ContentFramesBinding(contentLayout, contentLayout, firstFrame, secondFrame,
                    toolbar);
        }
        // Turns the id of the failed lookup into its resource name, which ends in id/toolbar when
        // that child is the one absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
