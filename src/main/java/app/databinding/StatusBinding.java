/*
 * Holds typed references to a separator, a label and two layouts, plus the view model a subclass
 * stores in setViewModel and getViewModel returns.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodels.support.FittingSupportViewModel;

public abstract class StatusBinding extends ViewDataBinding {
	public final View separatorView;
	public final LinearLayout leftLayout;
	public final TextView labelText;
	public final LinearLayout rightLayout;
	protected FittingSupportViewModel viewModel;

	/**
	 * The first LinearLayout becomes leftLayout and the second rightLayout; fieldCount goes
	 * straight to the base as the number of observable slots.
	 */
	protected StatusBinding(Object component, View view, int fieldCount, View sep, TextView label, LinearLayout second, LinearLayout third) {
		super(component, view, fieldCount);
		this.separatorView = sep;
		this.labelText = label;
		this.leftLayout = second;
		this.rightLayout = third;
	}

	public abstract void setViewModel(FittingSupportViewModel fittingSupportViewModel);
	public FittingSupportViewModel getViewModel() {
		return viewModel;
	}
}
