/*
 * Binds the pager and titles section from a LinearLayout that has already been inflated;
 * WebPageBinding calls bind on its pager section. bind requires the HeightWrappingViewPager and
 * two selector TextViews and stops at the first one missing. The constructor looks up the back
 * icon, help icon and carousel without checks, so those fields are null when the layout lacks
 * them.
 */
package app.databinding;

import android.widget.ImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorlerio.app.R;
import com.lorlerio.app.views.HeightWrappingViewPager;

import androidx.viewbinding.ViewBindings;

/** Binding for the pager and tab layout area. */
public final class PagerTabsBinding {
    /**
     * No getter exposes this field, and container holds the same LinearLayout.
     */
    private final LinearLayout root;

    /** Container that holds the titles and the pager. */
    public final LinearLayout container;

    /** Pager that adapts its height to the content. */
    public final HeightWrappingViewPager pager;

    /** First title. */
    public final TextView titleOne;

    /** Second title. */
    public final TextView titleTwo;

    /** The back and help icons and the carousel (may be absent from the layout). */
    public final ImageView backIcon;
    public final ImageView helpIcon;
    public final View carousel;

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
        this.backIcon = ViewBindings.findChildViewById(root, R.id.back_icon);
        this.helpIcon = ViewBindings.findChildViewById(root, R.id.help_icon);
        // carousel is typed as a plain View, so callers cast it to whatever type the layout
        // provides and check it for null.
        this.carousel = ViewBindings.findChildViewById(root, R.id.carousel);
    }

    @NonNull
    public static PagerTabsBinding bind(@NonNull View view) {
        // The cast comes before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException instead of the missing-view message.
        LinearLayout container = (LinearLayout) view;
        int viewId = R.id.pager;
        HeightWrappingViewPager pager = (HeightWrappingViewPager) ViewBindings.findChildViewById(
                view,
                R.id.pager);
        if (pager != null) {
            // The titles are found under selector ids, so the exception for a missing title names
            // R.id.selector_one or R.id.selector_two.
            viewId = R.id.selector_one;
            TextView titleOne = (TextView) ViewBindings.findChildViewById(view, R.id.selector_one);
            if (titleOne != null) {
                viewId = R.id.selector_two;
                TextView titleTwo = (TextView) ViewBindings.findChildViewById(view, R.id.selector_two);
                if (titleTwo != null) {
                    return new PagerTabsBinding(container, container, pager, titleOne, titleTwo);
                }
            }
        }
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
