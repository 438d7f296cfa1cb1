/*
 * Holds typed references to a layout's views and the view model for subclasses that bind them; the
 * fieldCount passed in tells the data binding base how many observable slots a subclass registers.
 * Subclasses store viewModel in setViewModel, and getViewModel returns whatever was last stored,
 * null before that.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lorlerio.app.views.ProgressProfileView;

import dallalin.viewmodel.DallaLinViewModel;

/**
 * Base for layouts bound to a DallaLinViewModel; subclasses implement setViewModel.
 */
public abstract class ProgressScreenBinding extends ViewDataBinding {
	public final RelativeLayout contentLayout;
	public final Button firstButton;
	public final FrameLayout frameLayout;
	public final ImageView imageView;
	public final LinearLayout linearLayout;
	public final ProgressProfileView progressView;
	public final RelativeLayout rootLayout;
	public final TextView subtitleText;
	public final Button secondButton;
	public final TextView titleText;
	protected DallaLinViewModel viewModel;
	/**
	 * Subclasses must pass arguments in this order: the first RelativeLayout is the root and the
	 * second becomes contentLayout, the first Button becomes firstButton, and the two TextViews
	 * become titleText then subtitleText.
	 */
	protected ProgressScreenBinding(Object component, View view, int fieldCount, RelativeLayout first, Button second, Button third, ImageView imageView, RelativeLayout fifth, FrameLayout frameLayout,
					LinearLayout linearLayout, ProgressProfileView progressView, TextView textView, TextView textView1) {
		super(component, view, fieldCount);
		this.rootLayout = first;
		this.firstButton = second;
		this.secondButton = third;
		this.imageView = imageView;
		this.contentLayout = fifth;
		this.frameLayout = frameLayout;
		this.linearLayout = linearLayout;
		this.progressView = progressView;
		this.titleText = textView;
		this.subtitleText = textView1;
	}
	public abstract void setViewModel(DallaLinViewModel dallaLinViewModel);
	public DallaLinViewModel getViewModel() {
		return viewModel;
	}
}
