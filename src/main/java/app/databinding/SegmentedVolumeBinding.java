/*
 * Binds a segmented layout to a ProFittingRequestViewModel. primaryButton's enabled state follows
 * the model's showInvalidPhone LiveData, and clicks on the two radio buttons write a fixed string
 * through setPhoneNumber. The LiveData is watched as local field 0: executeBindings registers it,
 * and a change reported through onFieldChange sets bit 0x1, so the next executeBindings reads the
 * value again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveData;

import app.fitting.ProFittingRequestViewModel;

import com.lorlerio.app.generated.callback.OnClickListener;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * The type Segmented volume.
 */
public class SegmentedVolumeBinding extends SegmentedControlBinding implements OnClickListener.Listener {

  /**
   * Only slots 4 to 7 come from view ids; slots 1 to 3 are the views whose tags the constructor
   * clears, and slot 0 is the root.
   */
  private static final SparseIntArray viewIds = new SparseIntArray();

  static {
    viewIds.put(2131231450, 4);
    viewIds.put(2131231654, 5);
    viewIds.put(2131230997, 6);
    viewIds.put(2131231422, 7);
  }

  private final RelativeLayout root;

  private final View.OnClickListener softListener;

  private final View.OnClickListener loudListener;

  /**
   * Bits: 0x1 means the LiveData changed, 0x2 the model was replaced, 0x4 a full bind that also
   * attaches click listeners.
   */
  private long dirtyFlags = -1L;

  /**
   * Instantiates a new Segmented volume.
   *
   * @param bindingComponent the binding component
   * @param view the view
   */
  public SegmentedVolumeBinding(DataBindingComponent bindingComponent, View view) {
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, null, viewIds));
  }

  private SegmentedVolumeBinding(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    super(bindingComponent, view, 1, (Button) bindings[3], (Button) bindings[6],
        (AppCompatImageView) bindings[7], (TextView) bindings[4],
        (SegmentedGroup) bindings[5], (RadioButton) bindings[2],
        (RadioButton) bindings[1]);
    this.primaryButton.setTag(null);
    this.root = (RelativeLayout) bindings[0];
    this.root.setTag(null);
    this.firstRadio.setTag(null);
    this.secondRadio.setTag(null);
    setRootTag(view);
    // The second argument is the sourceId that _internalCallbackOnClick switches on. Both
    // listeners exist before markDirty so executeBindings can attach them.
    this.softListener = new OnClickListener(this, 1);
    this.loudListener = new OnClickListener(this, 2);
    markDirty();
  }

  /**
   * Only an id of 0 sets the 0x1 bit and returns true; any other id returns false and causes no
   * rebind.
   */
  private boolean onLiveDataChanged(LiveData b, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void setViewModel(ProFittingRequestViewModel ViewModel) {
    this.viewModel = ViewModel;
    // ORs rather than assigns, so bits already pending, such as 0x4 before the first bind, are
    // kept.
    synchronized (this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  public void markDirty() {
    synchronized (this) {
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Takes and clears the flags in one locked step, so a change arriving mid-pass sets bits for
    // the next pass instead of being wiped.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    ProFittingRequestViewModel viewModel = this.viewModel;
    boolean viewModelShowInvalidPhoneBoolean0 = false;
    LiveData viewModelShowInvalidPhone = null;

    if ((dirtyFlags & 0x7L) != 0) {



        if (viewModel != null) {
          // read viewModel.showInvalidPhone
          viewModelShowInvalidPhone = viewModel.getShowInvalidPhone();
        }
        // Runs even when viewModel is null, so switching to no model unregisters the previous
        // LiveData.
        updateLiveDataRegistration(0, viewModelShowInvalidPhone);
        Boolean viewModelShowInvalidPhoneBoolean = null;


        viewModelShowInvalidPhoneBoolean = (viewModelShowInvalidPhone != null) ? (Boolean) viewModelShowInvalidPhone.getValue() : null;


        // A null Boolean unboxes to false, so with no model or no value yet, primaryButton is
        // disabled.
        viewModelShowInvalidPhoneBoolean0 = ViewDataBinding.safeUnbox(viewModelShowInvalidPhoneBoolean);
    }
    if ((dirtyFlags & 0x7L) != 0) {

      this.primaryButton.setEnabled(viewModelShowInvalidPhoneBoolean0);
    }
    // Listeners attach only on the 0x4 pass. firstRadio gets the callback writing "Too Loud", and
    // secondRadio the one writing "Too Soft".
    if ((dirtyFlags & 0x4L) != 0) {

      this.firstRadio.setOnClickListener(this.loudListener);
      this.secondRadio.setOnClickListener(this.softListener);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
    switch(sourceId) {
      case 1: {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        ProFittingRequestViewModel viewModel = this.viewModel;



        // The model is read at click time, so clicks with no model set do nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          viewModel.setPhoneNumber("Too Soft");
        }
        break;
      }
      case 2: {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        ProFittingRequestViewModel viewModel = this.viewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          viewModel.setPhoneNumber("Too Loud");
        }
        break;
      }
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
    switch (localFieldId) {
      case 0 :
        return onLiveDataChanged((LiveData) variable, variableId);
    }
    return false;
  }
}
