/*
 * Binds a customer profile form to a CustomerViewModel in both directions. executeBindings reads
 * the model's last-name, first-name, gender and birth-date LiveData, registers each one as
 * observed local field 0 to 3, and writes their values into two text inputs, the date picker field
 * and the radio group. Edits flow back through callback objects created in the constructor: text
 * watchers and click listeners call the _internalCallback methods with a source id, and radio
 * checks go through radioCheckListener. The bits in dirtyFlags decide which reads and writes the
 * next pass performs. Those bits are set by the on...Changed handlers, setPickerModel and
 * markAllDirty.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.RadioGroupBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.analytics.Gender;
import app.screens2.CustomerViewModel;

import com.lorlerio.app.R;
import com.lorlerio.app.generated.callback.OnClickListener;
import com.lorlerio.app.generated.callback.OnTextChanged;
import com.lorlerio.app.views.DatePickerField;

import java.util.Date;

/**
 * Implements both callback listener interfaces, so each generated OnClickListener or OnTextChanged
 * built with "this" and a source id reports back into the matching _internalCallback method.
 */
public class ProfileFormBinding extends DatePickerFormBinding implements OnClickListener.Listener, OnTextChanged.Listener {

    /**
     * Lists only the views found by id, in slots 7 to 10. Slots 0 to 6 are read in the private
     * constructor as the root and the views that carry bindings.
     */
    @Nullable
    private static final SparseIntArray viewIdIndices;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextViewBindingAdapter.OnTextChanged firstTextWatcher;
    @Nullable
    private final View.OnClickListener femaleClickListener;
    @Nullable
    private final View.OnClickListener maleClickListener;
    @NonNull
    private final TextViewBindingAdapter.OnTextChanged secondTextWatcher;
    @NonNull
    private final TextViewBindingAdapter.OnTextChanged thirdTextWatcher;
    /**
     * Two-way path for the radio group. On a check change it writes the checked button's view id
     * into the gender LiveData. When no button is checked, getCheckedRadioButtonId returns -1 and
     * -1 is written. If the model or its LiveData is null, the change is dropped.
     */
    private InverseBindingListener radioCheckListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getGenderLiveData().getValue()
            int radioBoolean = optionGroup.getCheckedRadioButtonId();
            // Set value on viewModel.getGenderLiveData()
            CustomerViewModel viewModel = ProfileFormBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<Integer> gender = viewModel.getGenderLiveData();
                if (gender != null) {
                    gender.setValue(radioBoolean);
                }
            }
        }
    };
    /**
     * Bit layout follows the mapping comment near the end of the class. The initial value has
     * every bit set, so a pass is pending even before markAllDirty runs.
     */
    private long dirtyFlags = -1L;

    /**
     * Requests 11 slots because the bindings array indices run from 0 to 10.
     */
    public ProfileFormBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11,
                null, viewIdIndices));
    }

    /**
     * fieldId 0 means the observed LiveData's value changed. Sets the birth-date bit 0x8 and
     * returns true so the library schedules a rebind. Any other id is ignored.
     */
    private boolean onBirthDateChanged(MutableLiveData<Date> viewModelBirthDate, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reached for local field 1, which executeBindings registers to the first-name LiveData. Sets
     * bit 0x2 so the next pass re-reads that value into startInput.
     */
    private boolean onEmailChanged(MutableLiveData<String> viewModelLastName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reached for local field 2, the gender LiveData. Bit 0x4 makes the next pass re-read the
     * gender value and re-check the radio group.
     */
    private boolean onAgeChanged(MutableLiveData<Integer> viewModelGender, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reached for local field 0, the last-name LiveData. Bit 0x1 makes the next pass refresh
     * endInput.
     */
    private boolean onLastNameChanged(MutableLiveData<String> viewModelFirstName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPickerModel(@Nullable CustomerViewModel pickerModel) {
        this.viewModel = pickerModel;
        synchronized (this) {
            dirtyFlags |= 16L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Assigns rather than ORs, replacing pending bits with 0x20. That loses nothing, because 0x20
     * is in every mask and also triggers the one-time listener setup.
     */
    public void markAllDirty() {
        synchronized (this) {
            dirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch (sourceId) {
            case 4: {
                // localize variables for thread safety
                CustomerViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.setGender(Gender.male);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                CustomerViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.setGender(Gender.female);
                }
                break;
            }
        }
    }

    @Override
    public final void _internalCallbackOnTextChanged(int sourceId, CharSequence callbackArg_0, int callbackArg_1,
                                                     int callbackArg_2, int callbackArg_3) {
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                CustomerViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.setFirstName(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                CustomerViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.setLastName(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                CustomerViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.setBirthDate(callbackArg_0);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear happen under the same lock. A change that arrives during this pass
        // sets fresh bits and is handled by a later pass instead of being erased.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelLastNameGetValue = null;
        java.lang.String viewModelFirstNameGetValue = null;
        LiveData<java.lang.String> viewModelLastName = null;
        LiveData<java.lang.String> viewModelFirstName = null;
        LiveData<java.lang.Integer> viewModelGender = null;
        LiveData<java.util.Date> viewModelBirthDate = null;
        CustomerViewModel viewModel = this.viewModel;
        java.util.Date viewModelBirthDateGetValueJavaUtilDateNull = null;
        int viewModelGenderGetValueInt0 = 0;
        java.lang.Integer viewModelGenderGetValue = null;

        // 0x3f is the union of all six bits, so this block is skipped only when nothing is dirty.
        if ((dirtyFlags & 0x3fL) != 0) {

            {
                // 0x31 combines last name (0x1), model (0x10) and invalidate all (0x20). For
                // example, flags 0x2 skip this block, and endInput keeps its text.
                if ((dirtyFlags & 0x31L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getLastNameLiveData()
                        viewModelLastName = viewModel.getLastNameLiveData();
                    }
                    // Ties local field 0 to this LiveData so its changes reach onFieldChange case
                    // 0. When the model is null, null is passed and any earlier registration for
                    // that slot is dropped.
                    updateLiveDataRegistration(0, viewModelLastName);

                    if (viewModelLastName != null) {
                        // read viewModel.getLastNameLiveData().getValue()
                        viewModelLastNameGetValue = viewModelLastName.getValue();
                    }
                }
                if ((dirtyFlags & 0x32L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getFirstNameLiveData()
                        viewModelFirstName = viewModel.getFirstNameLiveData();
                    }
                    updateLiveDataRegistration(1, viewModelFirstName);

                    if (viewModelFirstName != null) {
                        // read viewModel.getFirstNameLiveData().getValue()
                        viewModelFirstNameGetValue = viewModelFirstName.getValue();
                    }
                }
                if ((dirtyFlags & 0x34L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getGenderLiveData()
                        viewModelGender = viewModel.getGenderLiveData();
                    }
                    updateLiveDataRegistration(2, viewModelGender);

                    if (viewModelGender != null) {
                        // read viewModel.getGenderLiveData().getValue()
                        viewModelGenderGetValue = viewModelGender.getValue();
                    }

                    // read ViewDataBinding.safeUnbox(viewModel.getGenderLiveData().getValue())
                    viewModelGenderGetValueInt0 = ViewDataBinding.safeUnbox(viewModelGenderGetValue);
                }
                if ((dirtyFlags & 0x38L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getBirthDateLiveData()
                        viewModelBirthDate = viewModel.getBirthDateLiveData();
                    }
                    updateLiveDataRegistration(3, viewModelBirthDate);

                    if (viewModelBirthDate != null) {
                        // read viewModel.getBirthDateLiveData().getValue()
                        viewModelBirthDateGetValueJavaUtilDateNull = viewModelBirthDate.getValue();
                    }
                }
            }
        }
        // The first-name value goes into startInput, matching text watcher source 1, which writes
        // startInput edits back through setFirstName.
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.startInput, viewModelFirstNameGetValue);
        }
        // Only the invalidate-all bit attaches listeners, so they are installed once on the first
        // pass and are not re-attached when the model or a field changes.
        if ((dirtyFlags & 0x20L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.startInput, null, this.firstTextWatcher, null, null);
            TextViewBindingAdapter.setTextWatcher(this.endInput, null, this.secondTextWatcher, null, null);
            TextViewBindingAdapter.setTextWatcher(this.datePicker, null, this.thirdTextWatcher, null, null);
            // firstOption gets the listener with source id 5, which sets female, and secondOption
            // gets source id 4, which sets male.
            this.firstOption.setOnClickListener(this.femaleClickListener);
            this.secondOption.setOnClickListener(this.maleClickListener);
            // Registers radioCheckListener as the inverse listener, so user checks flow back into
            // the gender LiveData.
            RadioGroupBindingAdapter.setListeners(this.optionGroup, null, this.radioCheckListener);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // The last-name value fills endInput. A null value is passed on as null when the model
            // or its LiveData is missing.
            TextViewBindingAdapter.setText(this.endInput, viewModelLastNameGetValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // Passes the Date from the birth-date LiveData, or null when the model or that
            // LiveData is absent.
            this.datePicker.setValue(viewModelBirthDateGetValueJavaUtilDateNull);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // The gender value is used as the id of the button to check, the same kind of value
            // radioCheckListener writes back.
            RadioGroupBindingAdapter.setCheckedButton(this.optionGroup, viewModelGenderGetValueInt0);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onLastNameChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1:
                return onEmailChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2:
                return onAgeChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3:
                return onBirthDateChanged((androidx.lifecycle.MutableLiveData<java.util.Date>) object, fieldId);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private ProfileFormBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root,
                               @NonNull final Object[] bindings) {
        super(bindingComponent, root, 4
                , (Button) bindings[8]
                , (Button) bindings[7]
                , (EditText) bindings[1]
                , (EditText) bindings[2]
                , (DatePickerField) bindings[3]
                , (RelativeLayout) bindings[10]
                , (RadioButton) bindings[6]
                , (RadioButton) bindings[5]
                , (RadioGroup) bindings[4]
                , (RelativeLayout) bindings[9]
        );
        this.startInput.setTag(null);
        this.endInput.setTag(null);
        this.datePicker.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.firstOption.setTag(null);
        this.secondOption.setTag(null);
        this.optionGroup.setTag(null);
        setRootTag(root);
        // listeners
        this.femaleClickListener = new com.lorlerio.app.generated.callback.OnClickListener(this, 5);
        this.thirdTextWatcher = new com.lorlerio.app.generated.callback.OnTextChanged(this, 3);
        this.firstTextWatcher = new com.lorlerio.app.generated.callback.OnTextChanged(this, 1);
        this.maleClickListener = new com.lorlerio.app.generated.callback.OnClickListener(this, 4);
        this.secondTextWatcher = new com.lorlerio.app.generated.callback.OnTextChanged(this, 2);
        markAllDirty();
    }

    /* dirty flag mapping
            flag 0 (0x1L): viewModel.lastName
            flag 1 (0x2L): viewModel.firstName
            flag 2 (0x4L): viewModel.gender
            flag 3 (0x8L): viewModel.birthDate
            flag 4 (0x10L): pickerModel
            flag 5 (0x20L): invalidate all
    */
    static {
        // Filled once when the class loads, before any constructor runs mapBindings with it.
        viewIdIndices = new android.util.SparseIntArray();
        viewIdIndices.put(R.id.offerScroll, 7);
        viewIdIndices.put(R.id.confirmButton, 8);
        viewIdIndices.put(R.id.programLayout, 9);
        viewIdIndices.put(R.id.progressLayout, 10);
    }
}
