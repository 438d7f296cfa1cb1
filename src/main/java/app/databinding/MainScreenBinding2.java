/*
 * Wires a layout's views into the base class's fields while binding no data: no observable slot is
 * registered, nothing is ever written to the views, and a binding pass only clears the dirty bits.
 * The constructor maps twelve view slots and marks the binding dirty once.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.screens2.PersonalizeViewModel;

public class MainScreenBinding2 extends ControlBaseBinding {
	private static final SparseIntArray viewIndexMap = new SparseIntArray();
	private long dirtyFlags;
	private final RelativeLayout rootLayout;
	public MainScreenBinding2(DataBindingComponent component, View view) {
		// Slot 0 is the tagged root; slots 1 to 11 come from the id table in the static block.
		this(component, view, ViewDataBinding.mapBindings(component, view, 12, null, viewIndexMap));
	}
	private MainScreenBinding2(DataBindingComponent component, View view, Object[] views) {
		super(component, view, 0,
			(LinearLayout) views[3],
			(Button) views[11],
			(Button) views[4],
			(Button) views[10],
			(FrameLayout) views[2],
			(TextView) views[7],
			(ImageView) views[6],
			(LinearLayout) views[1],
			(ScrollView) views[5],
			(TextView) views[8],
			(TextView) views[9]);
		this.dirtyFlags = -1L;
		// Only the root is kept here; the other eleven views go to the base class.
		this.rootLayout = (RelativeLayout) views[0];
		this.rootLayout.setTag(null);
		setRootTag(view);
		markAllDirty();
	}

	@Override
	public void setViewModel(PersonalizeViewModel personalizeViewModel) {
		// Stores the model without setting a dirty bit or requesting a rebind, since
		// executeBindings never reads it.
		this.viewModel = personalizeViewModel;
	}

	public void markAllDirty() {
			synchronized (this) {
				this.dirtyFlags = 2;
				}
		this.requestRebind();
		}

	@Override
	protected void executeBindings() {
		synchronized (this) {
				this.dirtyFlags = 0;
				// Clearing the bits is the whole pass, so hasPendingBindings reports false
				// afterwards.
				return;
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
		// With zero field slots no observable is ever registered, so no change can be reported
		// here.
		return false;
	}

	static {
		viewIndexMap.put(2131231487, 1);
		viewIndexMap.put(2131231319, 2);
		viewIndexMap.put(2131230978, 3);
		viewIndexMap.put(2131230988, 4);
		viewIndexMap.put(2131231488, 5);
		viewIndexMap.put(2131231435, 6);
		viewIndexMap.put(2131231409, 7);
		viewIndexMap.put(2131231854, 8);
		viewIndexMap.put(2131231863, 9);
		viewIndexMap.put(2131230993, 10);
		viewIndexMap.put(2131230987, 11);
	}
}
