package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorlerio.app.R;
import com.lorlerio.app.views.HeightWrappingViewPager;

import viewbinding.ViewFinder;

/** Binding for the pager and tab layout area. */
public final class PagerTabsBinding {
    private final LinearLayout root;

    /** Container that holds the titles and the pager. */
    public final LinearLayout container;

    /** Pager that adapts its height to the content. */
    public final HeightWrappingViewPager pager;

    /** First title. */
    public final TextView titleOne;

    /** Second title. */
    public final TextView titleTwo;

    private PagerTabsBinding(LinearLayout root,
            LinearLayout container,
            HeightWrappingViewPager pager,
            TextView titleOne,
            TextView titleTwo) {
        this.root = root;
        this.container = container;
        this.pager = pager;
        this.titleOne = titleOne;
        this.titleTwo = titleTwo;
    }

    @NonNull
    public static PagerTabsBinding bind(@NonNull View view) {
        // The root is cast before any lookup; root and container are the same object.
        LinearLayout container = (LinearLayout) view;
        // viewId is updated before each lookup, so the order pager, selector_one, selector_two
        // decides which ID is reported when several are missing.
        int viewId = R.id.pager;
        HeightWrappingViewPager pager = (HeightWrappingViewPager) ViewFinder.findChildViewById(
                view,
                R.id.pager);
        if (pager != null) {
            viewId = R.id.selector_one;
            // titleOne is found under selector_one and titleTwo under selector_two.
            TextView titleOne = (TextView) ViewFinder.findChildViewById(view, R.id.selector_one);
            if (titleOne != null) {
                viewId = R.id.selector_two;
                TextView titleTwo = (TextView) ViewFinder.findChildViewById(view, R.id.selector_two);
                if (titleTwo != null) {
                    return new PagerTabsBinding(container, container, pager, titleOne, titleTwo);
                }
            }
        }
        // Reached only when a lookup returned null; the message names that view's resource.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
