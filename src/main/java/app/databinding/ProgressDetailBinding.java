/*
 * Binds firstButton's enabled state to a boolean field of the view model through three dirty bits:
 * bit 0 for that field's change, bit 1 for a new model and bit 2 for a full refresh. setViewModel
 * and markAllDirty set bits and request a rebind; executeBindings then reads the field, keeps the
 * listener on it and applies the value to the button.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lorlerio.app.R;
import com.lorlerio.app.views.ProgressProfileView;

import dallalin.viewmodel.DallaLinViewModel;

public class ProgressDetailBinding extends ProgressScreenBinding {
	private static final SparseIntArray viewIndexMap = new SparseIntArray();
	private long dirtyFlags;
	public ProgressDetailBinding(DataBindingComponent component, View view) {
		// Ten view slots: 0 and 1 are tagged by the layout, 2 to 9 come from viewIndexMap.
		this(component, view, ViewDataBinding.mapBindings(component, view, 10, null, viewIndexMap));
	}
	private ProgressDetailBinding(DataBindingComponent component, View view, Object[] views) {
		// One observable slot, slot 0, for the boolean field.
		super(component, view, 1,
			(RelativeLayout) views[0],
			(Button) views[1],
			(Button) views[8],
			(ImageView) views[4],
			(RelativeLayout) views[5],
			(FrameLayout) views[3],
			(LinearLayout) views[2],
			(ProgressProfileView) views[9],
			(TextView) views[6],
			(TextView) views[7]);
		this.dirtyFlags = -1L;
		this.rootLayout.setTag(null);
		this.firstButton.setTag(null);
		setRootTag(view);
		markAllDirty();
	}

	/**
	 * Property id 0 is what the field sends when set; it marks bit 0, and returning true makes the
	 * base class schedule a rebind.
	 */
	private boolean onEnabledChanged(ObservableBoolean observableBoolean, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}

	@Override
	public void setViewModel(DallaLinViewModel dallaLinViewModel) {
		this.viewModel = dallaLinViewModel;
		synchronized (this) {
			this.dirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(5);
		super.requestRebind();
	}

	public void markAllDirty() {
			synchronized (this) {
				this.dirtyFlags = 4;
				}
		this.requestRebind();
		}

	@Override
	protected void executeBindings() {
		long dirtyMask;
		synchronized (this) {
			dirtyMask = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		DallaLinViewModel dallaLinViewModel = this.viewModel;
		boolean isEnabled = false;

		// All three bits lead here, so any of them rereads the field; a null model or field leaves
		// isEnabled false and disables the button. Example: the field set to true gives bit 0x1,
		// 0x1 & 0x7 is nonzero, and the button is enabled.
		if ((dirtyMask & 0x7L) != 0L) {
			ObservableBoolean enabledField = null;
			if (dallaLinViewModel != null) {
				enabledField = dallaLinViewModel.getCompleteFlag();
			}
			updateRegistration(0, enabledField);
			if (enabledField != null) {
				isEnabled = enabledField.get();
			}
		}
		if ((dirtyMask & 0x7L) != 0L) {
			this.firstButton.setEnabled(isEnabled);
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (this.dirtyFlags == 0L) return false;
		}
		return true;
	}

	@Override
	protected boolean onFieldChange(int fieldId, Object observable, int propertyId) {
		// Only slot 0 is registered; any other slot reports no change.
		if (fieldId != 0) {
			return false;
		}
		return this.onEnabledChanged((ObservableBoolean) observable, propertyId);
	}

	static {
		viewIndexMap.put(R.id.imageView, 2);
		viewIndexMap.put(R.id.frameLayout, 3);
		viewIndexMap.put(R.id.linearLayout, 4);
		viewIndexMap.put(R.id.contentLayout, 5);
		viewIndexMap.put(R.id.titleText, 6);
		viewIndexMap.put(R.id.subtitleText, 7);
		viewIndexMap.put(R.id.secondButton, 8);
		viewIndexMap.put(R.id.progressView, 9);
	}
}
