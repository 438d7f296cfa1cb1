/*
 * Binds the web page screen. inflate builds R.layout.web_page, and bind looks up, in order, the
 * pager section, retry button, both panels, both buttons, the WebView and the progress bar,
 * returning a binding only when every one exists. The pager section is bound through
 * PagerTabsBinding, whose own checks run before the remaining lookups here. The root must be a
 * NestedScrollView, and it is cast only at construction.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.lorlerio.app.R;

import androidx.viewbinding.ViewBindings;

/** Binding for the web page container screen. */
public final class WebPageBinding {
    /**
     * Exposed only through getRoot.
     */
    private final NestedScrollView root;

    /** Tab selector and pager section. */
    public final PagerTabsBinding pagerSection;

    /** Retry button. */
    public final Button retryButton;

    /** First panel. */
    public final LinearLayout panelOne;

    /** Second panel. */
    public final LinearLayout panelTwo;

    /** First button. */
    public final Button buttonOne;

    /** Second button. */
    public final Button buttonTwo;

    /** WebView displaying the current page. */
    public final WebView webView;

    /** Progress indicator. */
    public final ProgressBar progressBar;

    private WebPageBinding(NestedScrollView root,
            PagerTabsBinding pagerSection,
            Button retryButton,
            LinearLayout panelOne,
            LinearLayout panelTwo,
            Button buttonOne,
            Button buttonTwo,
            WebView webView,
            ProgressBar progressBar) {
        this.root = root;
        this.pagerSection = pagerSection;
        this.retryButton = retryButton;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.webView = webView;
        this.progressBar = progressBar;
    }

    public NestedScrollView getRoot() {
        return root;
    }

    @NonNull
    public static WebPageBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root is inflated detached and without layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attach set to false the inflater returns the inflated root rather than the parent,
        // so bind receives the page's root in both cases. addView needs a non-null parent when
        // attachToParent is true.
        View view = inflater.inflate(R.layout.web_page, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static WebPageBinding bind(@NonNull View view) {
        int viewId;
        // viewId is set before each lookup, so the exception names the view that was not found.
        // For example, if everything up to the second button is present but there is no WebView,
        // it names R.id.web_view.
        viewId = R.id.pager_section;
        View pagerSectionRoot = ViewBindings.findChildViewById(view, R.id.pager_section);
        if (pagerSectionRoot != null) {
            // A pager section that lacks its pager or a selector title throws here, from
            // PagerTabsBinding, before the retry button is checked.
            PagerTabsBinding pagerSection = PagerTabsBinding.bind(pagerSectionRoot);
            viewId = R.id.retry_button;
            Button retryButton = (Button) ViewBindings.findChildViewById(view, R.id.retry_button);
            if (retryButton != null) {
                viewId = R.id.panel_one;
                LinearLayout panelOne = (LinearLayout) ViewBindings.findChildViewById(view, R.id.panel_one);
                if (panelOne != null) {
                    viewId = R.id.panel_two;
                    LinearLayout panelTwo = (LinearLayout) ViewBindings.findChildViewById(view, R.id.panel_two);
                    if (panelTwo != null) {
                        viewId = R.id.button_one;
                        Button buttonOne = (Button) ViewBindings.findChildViewById(view, R.id.button_one);
                        if (buttonOne != null) {
                            viewId = R.id.button_two;
                            Button buttonTwo = (Button) ViewBindings.findChildViewById(view, R.id.button_two);
                            if (buttonTwo != null) {
                                viewId = R.id.web_view;
                                WebView webView = (WebView) ViewBindings.findChildViewById(view, R.id.web_view);
                                if (webView != null) {
                                    viewId = R.id.progress_bar;
                                    // The progress bar is the last required view; reaching this
                                    // lookup means the seven before it were found.
                                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progress_bar);
                                    if (progressBar != null) {
                                        // The cast to NestedScrollView happens only here, so a
                                        // root of another type fails with ClassCastException after
                                        // all children were found.
                                        return new WebPageBinding((NestedScrollView) view,
                                                pagerSection, retryButton, panelOne, panelTwo, buttonOne, buttonTwo,
                                                webView, progressBar);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
