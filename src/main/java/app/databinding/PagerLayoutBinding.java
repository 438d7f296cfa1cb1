/*
 * Finds the required child views of an inflated layout and holds them as typed fields, with no
 * data binding. bind looks up each child by id in a fixed order and, at the first one missing,
 * throws a NullPointerException naming that id; the header child is bound in turn through
 * IconPairBinding. inflate creates the layout and hands it straight to bind, and getRoot returns
 * the view bind received.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorlerio.app.R;
import com.lorlerio.app.views.AutoSpinPager;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class PagerLayoutBinding {
	public final LinearLayout footerLayout;
	public final IconPairBinding headerBinding;
	public final LinearLayout headerLayout;
	public final Button leftButton;
	public final AutoSpinPager pager;
	public final Button rightButton;
	public final TabLayout tabLayout;
	private final LinearLayout rootLayout;
	private PagerLayoutBinding(LinearLayout first, LinearLayout second, IconPairBinding third, AutoSpinPager fourth, TabLayout fifth, LinearLayout sixth, Button seventh, Button eighth) {
		this.rootLayout = first;
		this.headerLayout = second;
		this.headerBinding = third;
		this.pager = fourth;
		this.tabLayout = fifth;
		this.footerLayout = sixth;
		this.leftButton = seventh;
		this.rightButton = eighth;
	}

	public static PagerLayoutBinding bind(View view) {
		// viewId always holds the id currently being looked for, so after a failed lookup it names
		// the missing view for the message below.
		int viewId = R.id.headerLayout;
		LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.headerLayout);
		if (headerLayout != null) {
			viewId = R.id.header;
			View headerView = ViewBindings.findChildViewById(view, R.id.header);
			if (headerView != null) {
				IconPairBinding headerBinding = IconPairBinding.bind(headerView);
				viewId = R.id.pager;
				AutoSpinPager pager = (AutoSpinPager) ViewBindings.findChildViewById(view, R.id.pager);
				if (pager != null) {
					viewId = R.id.tabLayout;
					TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, R.id.tabLayout);
					if (tabLayout != null) {
						viewId = R.id.footerLayout;
						LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.footerLayout);
						if (footerLayout != null) {
							viewId = R.id.leftButton;
							Button leftButton = (Button) ViewBindings.findChildViewById(view, R.id.leftButton);
							if (leftButton != null) {
								viewId = R.id.rightButton;
								Button rightButton = (Button) ViewBindings.findChildViewById(view, R.id.rightButton);
								if (rightButton != null) {
									// The root itself is cast, so bind needs a LinearLayout view
									// or fails with ClassCastException.
									return new PagerLayoutBinding((LinearLayout) view, headerLayout, headerBinding, pager, tabLayout, footerLayout, leftButton, rightButton);
								}
							}
						}
					}
				}
			}
		}
		String resourceName = view.getResources().getResourceName(viewId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	public static PagerLayoutBinding inflate(LayoutInflater layoutInflater) {
		// No parent and no attaching, so the view is inflated without parent layout params.
		return inflate(layoutInflater, null, false);
	}

	public static PagerLayoutBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean transferFocus) {
		// Inflated with attachToRoot false so bind runs on the inflated view itself; when
		// transferFocus is true the view is then added to viewGroup, which needs a non-null
		// viewGroup.
		View view = inflater.inflate(R.layout.battery_layout, viewGroup, false);
		if (transferFocus) {
			viewGroup.addView(view);
		}
		return PagerLayoutBinding.bind(view);
	}

	public LinearLayout getRoot() {
		return rootLayout;
	}
}
