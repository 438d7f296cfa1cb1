/*
 * Keeps a settings panel's buttons, labels and battery indicator in step with a
 * SettingsDeviceViewModel through one long of dirty bits. Bits 0 to 15 each belong to one
 * observable field slot of the model, 0x10000 marks a replaced model and 0x20000 a full refresh.
 * The field handlers only set bits, while setViewModel and markAllDirty set bits and request a
 * rebind. executeBindings then takes and clears the bits under the lock, reads each field whose
 * own bit or one of the two shared bits is set, re-registers its listener, and writes the values
 * to the views under the same masks. The constructor must end with markAllDirty so the first pass
 * touches every view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.viewmodels.settings.SettingsDeviceViewModel;

import com.lorlerio.app.R;
import com.lorlerio.app.views.BatteryIndicatorView;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class BatteryPanelBinding extends ControlPanelBinding2 {
	/**
	 * Maps the ids of views that carry no binding expression to their slots (15 to 24) in the
	 * array mapBindings fills; it is filled in the static block at the end.
	 */
	private static final SparseIntArray viewIndexMap = new SparseIntArray();
	/**
	 * Pending-work bits as described for the class; after construction every read and write
	 * happens inside synchronized (this).
	 */
	private long dirtyFlags;
	public BatteryPanelBinding(DataBindingComponent component, View view) {
		// mapBindings walks the inflated tree into an array of 25 views, placing tagged views by
		// their tag index and the ids in viewIndexMap at their mapped slots.
		this(component, view, ViewDataBinding.mapBindings(component, view, 25, null, viewIndexMap));
	}
	private BatteryPanelBinding(DataBindingComponent component, View view, Object[] views) {
		// The 16 passed here is the number of observable slots, matching field ids 0 to 15 used by
		// updateRegistration and onFieldChange; each cast must match the view type at that index
		// or construction fails with ClassCastException.
		super(component, view, 16,
			(Button) views[11],
			(Button) views[12],
			(Button) views[14],
			(Button) views[10],
			(Button) views[13],
			(LinearLayout) views[20],
			(LinearLayout) views[18],
			(TextView) views[19],
			(LinearLayout) views[1],
			(LinearLayout) views[17],
			(TextView) views[3],
			(LinearLayout) views[22],
			(TextView) views[6],
			(LinearLayout) views[23],
			(TextView) views[7],
			(LinearLayout) views[16],
			(TextView) views[2],
			(ImageView) views[15],
			(ScrollView) views[0],
			(LinearLayout) views[21],
			(TextView) views[5],
			(LinearLayout) views[8],
			(TextView) views[24],
			(TextView) views[9],
			(BatteryIndicatorView) views[4]);
		// Every bit is set until markAllDirty below narrows it to the full-refresh bit.
		this.dirtyFlags = -1L;
		// Clears the layout's binding tags from the views that take bound values; the tags were
		// needed only for mapBindings to find them.
		this.buttonStart.setTag(null);
		this.buttonStop.setTag(null);
		this.buttonReset.setTag(null);
		this.buttonMode.setTag(null);
		this.buttonExtra.setTag(null);
		this.volumeContainer.setTag(null);
		this.statusLabel.setTag(null);
		this.summaryLabel.setTag(null);
		this.detailLabel.setTag(null);
		this.footerLabel.setTag(null);
		this.contentScroll.setTag(null);
		this.batteryIndicator.setTag(null);
		this.secondContainer.setTag(null);
		this.titleLabel.setTag(null);
		this.batteryIndicatorView.setTag(null);
		// Ties the root view to this binding so the binding can later be looked up from the view.
		setRootTag(view);
		// Sets only 0x20000, which appears in every mask in executeBindings, so the first pass
		// reads every field and writes every view.
		markAllDirty();
	}

	/**
	 * Like every handler below, this reacts only to property id 0, the id a field sends when its
	 * value is set, and marks its own slot's bit (slot 13, 0x2000); returning true makes the base
	 * class schedule a rebind.
	 */
	private boolean onFieldThirteenChanged(ObservableField observableField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x2000;
			}
			return true;
		}
		return false;
	}

	private boolean onFieldSevenChanged(ObservableField observableField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x80;
			}
			return true;
		}
		return false;
	}

	private boolean onFieldOneChanged(ObservableField observableField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}

	/**
	 * Slot 0 is the personalize visibility field; bit 0x1 alone reruns only that block and
	 * buttonReset's visibility.
	 */
	private boolean onFieldZeroChanged(ObservableField observableField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}

	private boolean onFieldSixChanged(ObservableField observableField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x40;
			}
			return true;
		}
		return false;
	}

	private boolean onFieldElevenChanged(ObservableField observableField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x800;
			}
			return true;
		}
		return false;
	}

	private boolean onFieldTwelveChanged(ObservableField observableField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x1000;
			}
			return true;
		}
		return false;
	}

	private boolean onFieldFourChanged(ObservableField observableField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x10;
			}
			return true;
		}
		return false;
	}

	private boolean onFieldTenChanged(ObservableField observableField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x400;
			}
			return true;
		}
		return false;
	}

	private boolean onFieldTwoChanged(ObservableField observableField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x4L;
			}
			return true;
		}
		return false;
	}

	private boolean onFieldThreeChanged(ObservableField observableField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x8L;
			}
			return true;
		}
		return false;
	}

	private boolean onFieldEightChanged(ObservableField observableField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x100;
			}
			return true;
		}
		return false;
	}

	private boolean onFieldFifteenChanged(ObservableField observableField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x8000;
			}
			return true;
		}
		return false;
	}

	private boolean onFieldNineChanged(ObservableField observableField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x200;
			}
			return true;
		}
		return false;
	}

	private boolean onFieldFourteenChanged(ObservableField observableField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x4000;
			}
			return true;
		}
		return false;
	}

	private boolean onFieldFiveChanged(ObservableField observableField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x20;
			}
			return true;
		}
		return false;
	}

	/**
	 * A label's text from the model: a value that is not text (a number or a flag the model keeps
	 * for the label) leaves the words the layout gives it.
	 */
	private static String textOf(Object value, TextView view) {
		// A null value is not a CharSequence either, so a missing value keeps whatever text the
		// view shows now, which after an earlier pass is the text that pass wrote; for example an
		// Integer 80 leaves the label unchanged, while the string "80%" replaces it.
		return value instanceof CharSequence ? value.toString() : String.valueOf(view.getText());
	}

	@Override
	public void setViewModel(SettingsDeviceViewModel settingsDeviceViewModel) {
		this.viewModel = settingsDeviceViewModel;
		synchronized (this) {
			// 0x10000 is part of every block's mask, so the next pass reads all fields of the new
			// model and moves each listener from the old model's fields to the new ones through
			// updateRegistration.
			this.dirtyFlags |= 65536;
		}
		notifyPropertyChanged(11);
		// requestRebind schedules executeBindings rather than running it here, so several setter
		// calls in a row lead to one pass.
		super.requestRebind();
	}

	public void markAllDirty() {
		synchronized (this) {
			// Assigns instead of OR-ing: the full-refresh bit already covers every block, so other
			// pending bits would add nothing.
			this.dirtyFlags = 131072;
			}
		this.requestRebind();
		}

	@Override
	protected void executeBindings() {
		long dirtyMask;
		synchronized (this) {
			// Taking and clearing the bits in one locked step means a field change arriving during
			// this pass sets a fresh bit and gets its own later pass instead of being lost.
			dirtyMask = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		// Read once for the whole pass; with a null model every field below is null, so
		// visibilities unbox to 0 (View.VISIBLE) and texts stay null.
		SettingsDeviceViewModel settingsDeviceViewModel = this.viewModel;
		// Each local keeps its default when its block is skipped, but it is written to a view only
		// under that same mask, so a skipped default never reaches a view.
		int personalizeVisibility = 0;
		int configVisibility = 0;
		int footerVisibility = 0;
		int statusVisibility = 0;
		int mediaVisibility = 0;
		int titleVisibility = 0;
		int buildVisibility = 0;
		int connectLabel = 0;
		int labelVisibility = 0;
		String connectText = null;
		String footerText = null;
		String footerTextAlt = null;
		String infoText = null;
		String mediaText = null;
		String titleText = null;
		String deviceLabel = null;
		float progressValue = 0.0f;

		// Personalize
		if ((0x30001L & dirtyMask) != 0L) {
			ObservableField<Integer> field = null;
			if (settingsDeviceViewModel != null) {
				field = settingsDeviceViewModel.getPersonalizeVisibility();
			}
			// Listens on this field at slot 0 so a later set on it calls onFieldChange(0, ...);
			// passing null drops the listener left from a previous model.
			updateRegistration(0, field);
			Integer value = (field != null) ? field.get() : null;
			// safeUnbox turns a null Integer into 0, so a missing field leaves buttonReset at
			// View.VISIBLE.
			personalizeVisibility = ViewDataBinding.safeUnbox(value);
		}

		// Config
		if ((0x30002L & dirtyMask) != 0L) {
			ObservableField<Integer> field = null;
			if (settingsDeviceViewModel != null) {
				field = settingsDeviceViewModel.getConfigVisibility();
			}
			updateRegistration(1, field);
			Integer value = (field != null) ? field.get() : null;
			configVisibility = ViewDataBinding.safeUnbox(value);
		}

		// Connection info
		if ((0x30004L & dirtyMask) != 0L) {
			ObservableField<?> field = null;
			if (settingsDeviceViewModel != null) {
				field = settingsDeviceViewModel.getConnectionInfo();
			}
			updateRegistration(2, field);
			if (field != null) {
				// textOf falls back to detailLabel's current text, so a non-text value here leaves
				// that label as it is when the text is written back below.
				footerText = textOf(field.get(), this.detailLabel);
			}
		}

		// Battery level
		if ((0x30008L & dirtyMask) != 0L) {
			ObservableField<?> field = null;
			if (settingsDeviceViewModel != null) {
				field = settingsDeviceViewModel.getBatteryLevel();
			}
			updateRegistration(3, field);
			if (field != null) {
				infoText = textOf(field.get(), this.footerLabel);
			}
		}

		// Slot 4 drives buttonExtra's visibility: a field holding View.GONE (8) hides the button,
		// and a null field shows it.
		if ((0x30010L & dirtyMask) != 0L) {
			ObservableField<Integer> field = null;
			if (settingsDeviceViewModel != null) {
				field = settingsDeviceViewModel.getErrorVisibility();
			}
			updateRegistration(4, field);
			Integer value = (field != null) ? field.get() : null;
			footerVisibility = ViewDataBinding.safeUnbox(value);
		}

		if ((0x30020L & dirtyMask) != 0L) {
			ObservableField<Integer> field = null;
			if (settingsDeviceViewModel != null) {
				field = settingsDeviceViewModel.getVolumeLevel();
			}
			updateRegistration(5, field);
			Integer value = (field != null) ? field.get() : null;
			statusVisibility = ViewDataBinding.safeUnbox(value);
		}

		// Header visibility
		if ((0x30040L & dirtyMask) != 0L) {
			ObservableField<Integer> field = null;
			if (settingsDeviceViewModel != null) {
				field = settingsDeviceViewModel.getHeaderVisibility();
			}
			updateRegistration(6, field);
			Integer value = (field != null) ? field.get() : null;
			mediaVisibility = ViewDataBinding.safeUnbox(value);
		}

		if ((0x30080L & dirtyMask) != 0L) {
			ObservableField<Integer> field = null;
			if (settingsDeviceViewModel != null) {
				field = settingsDeviceViewModel.getTipVisibility();
			}
			updateRegistration(7, field);
			Integer value = (field != null) ? field.get() : null;
			titleVisibility = ViewDataBinding.safeUnbox(value);
		}

		if ((0x30100L & dirtyMask) != 0L) {
			ObservableField<?> field = null;
			if (settingsDeviceViewModel != null) {
				field = settingsDeviceViewModel.getConnectedState();
			}
			updateRegistration(8, field);
			if (field != null) {
				footerTextAlt = textOf(field.get(), this.batteryIndicator);
			}
		}

		if ((0x30200L & dirtyMask) != 0L) {
			ObservableField<?> field = null;
			if (settingsDeviceViewModel != null) {
				field = settingsDeviceViewModel.getStatusVisibility();
			}
			updateRegistration(9, field);
			if (field != null) {
				mediaText = textOf(field.get(), this.titleLabel);
			}
		}

		if ((0x30400L & dirtyMask) != 0L) {
			ObservableField<?> field = null;
			if (settingsDeviceViewModel != null) {
				field = settingsDeviceViewModel.getBatteryInfo();
			}
			updateRegistration(10, field);
			if (field != null) {
				titleText = textOf(field.get(), this.summaryLabel);
			}
		}

		if ((0x30800L & dirtyMask) != 0L) {
			ObservableField<?> field = null;
			if (settingsDeviceViewModel != null) {
				field = settingsDeviceViewModel.getLeftVisibility();
			}
			updateRegistration(11, field);
			if (field != null) {
				connectText = textOf(field.get(), this.buttonMode);
			}
		}

		// Right visibility
		if ((0x31000L & dirtyMask) != 0L) {
			ObservableField<Integer> field = null;
			if (settingsDeviceViewModel != null) {
				field = settingsDeviceViewModel.getRightVisibility();
			}
			updateRegistration(12, field);
			Integer value = (field != null) ? field.get() : null;
			buildVisibility = ViewDataBinding.safeUnbox(value);
		}

		if ((0x32000L & dirtyMask) != 0L) {
			ObservableField<Float> field = null;
			if (settingsDeviceViewModel != null) {
				field = settingsDeviceViewModel.getSliderValue();
			}
			updateRegistration(13, field);
			Float value = (field != null) ? field.get() : null;
			// A missing slider value unboxes to 0.0f and is passed to
			// batteryIndicatorView.setBatteryLevel under the same bit 0x2000.
			progressValue = ViewDataBinding.safeUnbox(value);
		}

		if ((0x34000L & dirtyMask) != 0L) {
			ObservableField<Integer> field = null;
			if (settingsDeviceViewModel != null) {
				field = settingsDeviceViewModel.getDetailVisibility();
			}
			updateRegistration(14, field);
			Integer value = (field != null) ? field.get() : null;
			connectLabel = ViewDataBinding.safeUnbox(value);
		}

		if ((0x38000L & dirtyMask) != 0L) {
			ObservableField<?> field = null;
			if (settingsDeviceViewModel != null) {
				field = settingsDeviceViewModel.getRightAidVisible();
			}
			updateRegistration(15, field);
			if (field != null) {
				deviceLabel = textOf(field.get(), this.statusLabel);
			}
		}

		// Apply to views
		if ((0x30080L & dirtyMask) != 0L) {
			// Each write depends only on its own mask, so the order of these writes does not
			// matter.
			this.buttonStart.setVisibility(titleVisibility);
		}
		if ((0x30040L & dirtyMask) != 0L) {
			this.buttonStop.setVisibility(mediaVisibility);
		}
		if ((0x30001L & dirtyMask) != 0L) {
			this.buttonReset.setVisibility(personalizeVisibility);
		}
		// buttonMode takes its text from slot 11 and its visibility from slot 12 under separate
		// masks, so a change in one field leaves the other property untouched.
		if ((0x30800L & dirtyMask) != 0L) {
			TextViewBindingAdapter.setText(this.buttonMode, connectText);
		}
		if ((0x31000L & dirtyMask) != 0L) {
			this.buttonMode.setVisibility(buildVisibility);
		}
		if ((0x30010L & dirtyMask) != 0L) {
			this.buttonExtra.setVisibility(footerVisibility);
		}
		if ((0x30002L & dirtyMask) != 0L) {
			this.volumeContainer.setVisibility(configVisibility);
		}
		if ((0x38000L & dirtyMask) != 0L) {
			TextViewBindingAdapter.setText(this.statusLabel, deviceLabel);
		}
		if ((0x30400L & dirtyMask) != 0L) {
			TextViewBindingAdapter.setText(this.summaryLabel, titleText);
		}
		if ((0x30004L & dirtyMask) != 0L) {
			TextViewBindingAdapter.setText(this.detailLabel, footerText);
		}
		if ((0x30008L & dirtyMask) != 0L) {
			TextViewBindingAdapter.setText(this.footerLabel, infoText);
		}
		if ((0x30100L & dirtyMask) != 0L) {
			TextViewBindingAdapter.setText(this.batteryIndicator, footerTextAlt);
		}
		if ((0x30020L & dirtyMask) != 0L) {
			this.secondContainer.setVisibility(statusVisibility);
		}
		// titleLabel likewise takes its visibility from slot 14 and its text from slot 9.
		if ((0x34000L & dirtyMask) != 0L) {
			this.titleLabel.setVisibility(connectLabel);
		}
		if ((0x30200L & dirtyMask) != 0L) {
			TextViewBindingAdapter.setText(this.titleLabel, mediaText);
		}
		// Example: setting the slider field to 42.5f sets bit 0x2000 through
		// onFieldThirteenChanged; the next pass runs only the slider block and this write.
		if ((0x32000L & dirtyMask) != 0L) {
			this.batteryIndicatorView.setBatteryLevel(progressValue);
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// Any remaining bit, including one set since the last pass began, means a pass is
			// still owed.
			if (this.dirtyFlags == 0L) return false;
		}
		return true;
	}

	@Override
	protected boolean onFieldChange(int fieldId, Object observable, int propertyId) {
		// The slot is the id first given to updateRegistration; slots 0 to 15 each go to the
		// handler that marks bit 1 << slot, and any other slot reports no change.
		switch (fieldId) {
			default:
				return false;
			case 0:
				return this.onFieldZeroChanged((ObservableField) observable, propertyId);
			case 1:
				return this.onFieldOneChanged((ObservableField) observable, propertyId);
			case 2:
				return this.onFieldTwoChanged((ObservableField) observable, propertyId);
			case 3:
				return this.onFieldThreeChanged((ObservableField) observable, propertyId);
			case 4:
				return this.onFieldFourChanged((ObservableField) observable, propertyId);
			case 5:
				return this.onFieldFiveChanged((ObservableField) observable, propertyId);
			case 6:
				return this.onFieldSixChanged((ObservableField) observable, propertyId);
			case 7:
				return this.onFieldSevenChanged((ObservableField) observable, propertyId);
			case 8:
				return this.onFieldEightChanged((ObservableField) observable, propertyId);
			case 9:
				return this.onFieldNineChanged((ObservableField) observable, propertyId);
			case 10:
				return this.onFieldTenChanged((ObservableField) observable, propertyId);
			case 11:
				return this.onFieldElevenChanged((ObservableField) observable, propertyId);
			case 12:
				return this.onFieldTwelveChanged((ObservableField) observable, propertyId);
			case 13:
				return this.onFieldThirteenChanged((ObservableField) observable, propertyId);
			case 14:
				return this.onFieldFourteenChanged((ObservableField) observable, propertyId);
			case 15:
				return this.onFieldFifteenChanged((ObservableField) observable, propertyId);
		}
	}

	static {
		// These views get slots 15 to 24; slots 0 to 14 are left to the views the layout tags for
		// binding.
		viewIndexMap.put(R.id.buttonGet, 15);
		viewIndexMap.put(R.id.buttonBluetooth, 16);
		viewIndexMap.put(R.id.battery_indicator, 17);
		viewIndexMap.put(R.id.imageLeft, 18);
		viewIndexMap.put(R.id.imageRight, 19);
		viewIndexMap.put(R.id.battery_label, 20);
		viewIndexMap.put(R.id.bottomBar, 21);
		viewIndexMap.put(R.id.secondaryScrollView, 22);
		viewIndexMap.put(R.id.nested_scroll_view, 23);
		viewIndexMap.put(R.id.shwave, 24);
	}
}
