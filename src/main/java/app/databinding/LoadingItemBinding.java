/*
 * Binds the loading_item layout: a close button, a progress container with its bar, a message, a
 * divider and a footer with title and subtitle, all under a RelativeLayout root. bind searches the
 * eight children in field order and stops at the first that is absent, so only that one id is
 * reported even when several are missing. Every child is looked up from the root, not from its
 * container, so nesting in the layout does not change the search.
 */
package app.databinding;

import com.lorlerio.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import androidx.viewbinding.ViewBindings;

public final class LoadingItemBinding {
    private final RelativeLayout rootView;
    public final AppCompatImageButton closeButton;
    /**
     * progressContainer and progressBar are found by separate searches from the root; neither
     * lookup goes through the other view.
     */
    public final FrameLayout progressContainer;
    public final ProgressBar progressBar;
    public final TextView messageText;
    /**
     * Typed as a plain View, so a view of any class carrying the divider id satisfies the lookup.
     */
    public final View divider;
    public final LinearLayout footerLayout;
    public final TextView footerTitle;
    public final TextView footerSubtitle;

    private LoadingItemBinding(RelativeLayout rootView, AppCompatImageButton closeButton,
                               FrameLayout progressContainer, ProgressBar progressBar, TextView messageText,
                               View divider, LinearLayout footerLayout, TextView footerTitle,
                               TextView footerSubtitle) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.progressContainer = progressContainer;
        this.progressBar = progressBar;
        this.messageText = messageText;
        this.divider = divider;
        this.footerLayout = footerLayout;
        this.footerTitle = footerTitle;
        this.footerSubtitle = footerSubtitle;
    }

    public static LoadingItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so the parent supplies layout parameters only; attachToParent true
        // needs a non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.loading_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoadingItemBinding bind(View rootView) {
        int id;
        // Trace: if footer_title is absent, the first six lookups succeed, the seventh breaks with
        // id equal to R.id.footer_title, and footer_subtitle is never searched.
        missingId: {
            id = R.id.close_button;
            // findChildViewById searches below the root, not the root itself, so the root's own id
            // never satisfies one of these lookups.
            AppCompatImageButton closeButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }
            id = R.id.progress_container;
            FrameLayout progressContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (progressContainer == null) {
                break missingId;
            }
            id = R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.message_text;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            id = R.id.footer_layout;
            LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }
            id = R.id.footer_title;
            TextView footerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footerTitle == null) {
                break missingId;
            }
            id = R.id.footer_subtitle;
            TextView footerSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footerSubtitle == null) {
                break missingId;
            }
            // The root is cast only after all eight children are found; a non-RelativeLayout root
            // fails here with ClassCastException.
            return new LoadingItemBinding((RelativeLayout) rootView, closeButton, progressContainer,
                    progressBar, messageText, divider, footerLayout, footerTitle, footerSubtitle);
        }
        // The message carries the resource name of the id that failed, not every missing one.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
