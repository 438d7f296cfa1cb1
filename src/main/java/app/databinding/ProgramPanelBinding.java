/*
 * Keeps the views of a program panel in step with an AidDashboardViewModel by watching twenty
 * observable values and pushing their current values into views on each rebind. A change to any
 * watched observable arrives through onFieldChange, which routes by local slot id to a handler
 * that sets one bit in dirtyFlags. setViewModel and invalidateAll set two higher bits that force
 * every value to be re-read. executeBindings takes and clears those bits under the lock,
 * re-fetches each affected observable from the view model, re-registers its listener and then
 * writes only the views those bits cover. Every access to dirtyFlags is synchronized on this
 * binding, so bits set from other threads are kept for the next pass.
 */
package app.databinding;

import com.lorlerio.app.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import binding.ImageBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import dashboard.AidDashboardViewModel;
import com.lorlerio.app.views.BatteryIndicatorView;
import com.lorlerio.app.views.BottomBar;
import com.lorlerio.app.views.ProgramButton;
import com.lorlerio.app.views.VolumeButtons;
import com.lorlerio.core.model.aids.AidGroupValue;

public class ProgramPanelBinding extends MainScreenBinding  {

    /**
     * Maps layout view ids to slots 16 through 22 of the array that mapBindings fills. Views
     * without an entry here are found through their layout tags. A newly added view id needs a
     * slot number below the 23 passed to mapBindings.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(R.id.content_layout, 16);
        VIEW_IDS.put(R.id.separator, 17);
        VIEW_IDS.put(R.id.secondary_layout, 18);
        VIEW_IDS.put(R.id.secondary_battery_indicator, 19);
        VIEW_IDS.put(R.id.secondary_layout_container, 20);
        VIEW_IDS.put(R.id.secondary_layout_progress_bar, 21);
        VIEW_IDS.put(R.id.bt_licence_acceptance_checkbox, 22);
    }

    /**
     * Bit set of pending work. Bits 0 to 19 match the observable slots with the same local id, bit
     * 20 (0x100000) marks a new view model and bit 21 (0x200000) a full invalidation. Starting at
     * -1L marks everything pending until invalidateAll in the constructor replaces the value with
     * bit 21 alone. Example: a change in slot 4 sets 0x10, and the mask 0x300010 in
     * executeBindings then matches and refreshes menuButton visibility.
     */
    private long dirtyFlags = -1L;

    /**
     * Asks mapBindings to collect up to 23 views under the inflated root, using VIEW_IDS for the
     * id-based ones, and passes the resulting array to the private constructor.
     */
    public ProgramPanelBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, null, VIEW_IDS));
    }

    /**
     * Casts each array slot to the type the parent constructor expects, in its parameter order. A
     * slot number and its cast must change together, since a mismatch only fails at run time with
     * ClassCastException. The 20 given as localFieldCount is the number of observable slots,
     * matching local ids 0 to 19 in onFieldChange.
     */
    private ProgramPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 20,(RelativeLayout) bindings[0],
                (ImageView) bindings[10],
        (TextView) bindings[11],
        (AppCompatImageView) bindings[22],
        (TextView) bindings[5],
        (Button) bindings[15],
        (Button) bindings[14],
        (ProgramButton) bindings[1],
        (Button) bindings[13],
        (Button) bindings[12],
        (VolumeButtons) bindings[2],
        (RelativeLayout) bindings[20],
        (RelativeLayout) bindings[21],
        (LinearLayout) bindings[4],
        (LinearLayout) bindings[16],
        (ScrollView) bindings[9],
        (LinearLayout) bindings[3],
        (BatteryIndicatorView) bindings[6],
        (TextView) bindings[19],
        (ProgressBar) bindings[18],
        (BatteryIndicatorView) bindings[7],
        (ProgressBar) bindings[8],
        (BottomBar) bindings[17]
        );
        // Clears the tags that located these views during mapping, so after setup the views no
        // longer carry them.
        this.rootLayout .setTag(null);
        this.iconImage .setTag(null);
        this.titleText .setTag(null);
        this.statusText .setTag(null);
        this.cancelButton .setTag(null);
        this.confirmButton .setTag(null);
        this.programButton .setTag(null);
        this.nextButton .setTag(null);
        this.menuButton .setTag(null);
        this.volumeButtons .setTag(null);
        this.contentLayout .setTag(null);
        this.scrollContainer .setTag(null);
        this.bottomLayout .setTag(null);
        this.batteryIndicator .setTag(null);
        this.secondaryBatteryIndicator .setTag(null);
        this.secondaryProgressBar .setTag(null);
        // Stores this binding on the root view, so the library can return the existing binding for
        // that view instead of creating a second one.
        setRootTag(root);
        // Schedules the first full bind. Without it, the views keep their layout defaults until
        // some observable changes.
        invalidateAll();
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
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeBatteryVisibility((ObservableInt) observable, fieldId);
            }
            case 1: {
                return onChangeProgressFraction((ObservableFloat) observable, fieldId);
            }
            case 2: {
                return onChangeEnabledFlag((ObservableBoolean) observable, fieldId);
            }
            case 3: {
                return onChangeProgramEnabled((ObservableBoolean) observable, fieldId);
            }
            case 4: {
                return onChangeBatteryPercent((ObservableInt) observable, fieldId);
            }
            case 5: {
                return onChangeProgramVisibility((ObservableInt) observable, fieldId);
            }
            case 6: {
                return onChangeDescription((ObservableField) observable, fieldId);
            }
            case 7: {
                return onChangeContentVisibility((ObservableInt) observable, fieldId);
            }
            case 8: {
                return onChangeStartEnabled((ObservableInt) observable, fieldId);
            }
            case 9: {
                return onChangeIconResId((ObservableInt) observable, fieldId);
            }
            case 10: {
                return onChangeVolumeMode((ObservableInt) observable, fieldId);
            }
            case 11: {
                return onChangeBatteryFraction((ObservableFloat) observable, fieldId);
            }
            case 12: {
                return onChangeProgram((ObservableField) observable, fieldId);
            }
            case 13: {
                return onChangeSummaryVisibility((ObservableInt) observable, fieldId);
            }
            case 14: {
                return onChangeTextResId((ObservableInt) observable, fieldId);
            }
            case 15: {
                return onChangeStatusVisibility((ObservableInt) observable, fieldId);
            }
            case 16: {
                return onChangeLoading((ObservableBoolean) observable, fieldId);
            }
            case 17: {
                return onChangeSecondVisibility((ObservableInt) observable, fieldId);
            }
            case 18: {
                return onChangeExtraVisibility((ObservableInt) observable, fieldId);
            }
            case 19: {
                return onChangeCancelVisibility((ObservableInt) observable, fieldId);
            }
        }
        return false;
    }

    /**
     * Reacts only to fieldId 0, the id an observable reports when its whole value is set. Any
     * other id returns false and marks nothing. Bit 0x1 is then matched by mask 0x300001, which
     * refreshes the visibility of batteryIndicator.
     */
    private boolean onChangeBatteryVisibility(ObservableInt variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 is matched by mask 0x300002 and re-sends the battery level to batteryIndicator.
     */
    private boolean onChangeProgressFraction(ObservableFloat variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 re-reads the flag that enables or disables volumeButtons.
     */
    private boolean onChangeEnabledFlag(ObservableBoolean variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 re-reads the flag passed to programButton.setLoading.
     */
    private boolean onChangeProgramEnabled(ObservableBoolean variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 refreshes menuButton visibility.
     */
    private boolean onChangeBatteryPercent(ObservableInt variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 refreshes scrollContainer visibility.
     */
    private boolean onChangeProgramVisibility(ObservableInt variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 refreshes the content description of statusText. The raw ObservableField cast here
     * is read as ObservableField<String> in executeBindings.
     */
    private boolean onChangeDescription(ObservableField variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 refreshes confirmButton visibility.
     */
    private boolean onChangeContentVisibility(ObservableInt variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 re-reads the int that executeBindings passes to ImageBindingAdapter.setTint for
     * iconImage.
     */
    private boolean onChangeStartEnabled(ObservableInt variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 refreshes secondaryProgressBar visibility.
     */
    private boolean onChangeIconResId(ObservableInt variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 refreshes contentLayout visibility.
     */
    private boolean onChangeVolumeMode(ObservableInt variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 re-sends the level shown by secondaryBatteryIndicator.
     */
    private boolean onChangeBatteryFraction(ObservableFloat variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 passes the current AidGroupValue, which may be null, to programButton.setProgram.
     */
    private boolean onChangeProgram(ObservableField variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 refreshes nextButton visibility.
     */
    private boolean onChangeSummaryVisibility(ObservableInt variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000 re-reads a string resource id and resolves the title text again.
     */
    private boolean onChangeTextResId(ObservableInt variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000 refreshes bottomLayout visibility.
     */
    private boolean onChangeStatusVisibility(ObservableInt variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10000 re-reads the flag passed to programButton.setEnabled.
     */
    private boolean onChangeLoading(ObservableBoolean variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20000 re-reads the image resource id for iconImage.
     */
    private boolean onChangeSecondVisibility(ObservableInt variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40000 refreshes secondaryBatteryIndicator visibility.
     */
    private boolean onChangeExtraVisibility(ObservableInt variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80000, the highest per-slot bit, refreshes cancelButton visibility.
     */
    private boolean onChangeCancelVisibility(ObservableInt variable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(AidDashboardViewModel Variable) {
        this.viewModel = Variable;
        synchronized(this) {
            dirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x200000L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step. A bit set by another thread after this
        // point lands in the fresh field and is handled by the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The view model is read once into a local, so every fetch in this pass uses the same
        // instance even if setViewModel runs in the meantime. The locals below hold the fallback
        // used when the model or an observable is null: 0, 0f, false or null.
        AidDashboardViewModel viewModel = this.viewModel;
        // localize variables for thread safety
        int batteryVisibility = 0;
        float batteryLevel = 0.f;
        boolean volumeButtonsEnabled = false;
        boolean programLoading = false;
        int menuButtonVisibility = 0;
        int scrollVisibility = 0;
        String subtitleDescription = null;
        int confirmVisibility = 0;
        int iconTint = 0;
        int secondaryProgressVisibility = 0;
        int contentVisibility = 0;
        float secondaryBatteryLevel = 0.f;
        AidGroupValue program = null;
        int nextVisibility = 0;
        String titleString = null;
        int bottomVisibility = 0;
        boolean programEnabled = false;
        int iconResId = 0;
        int secondaryBatteryVisibility = 0;
        int cancelVisibility = 0;

        // Skips all reads when none of bits 0 to 21 (mask 0x3fffff) is set. The write phase uses
        // the same masks, so in that case it changes nothing either.
        if ((dirtyFlags & 0x3fffffL) != 0) {

                // Each block tests its slot bit together with 0x300000, the new-view-model and
                // full-invalidation bits. Example: after a change in slot 0 only 0x1 is set, so
                // only this block and its matching write run; after invalidateAll the value
                // 0x200000 passes every test.
                if ((dirtyFlags & 0x300001L) != 0) {
                        ObservableInt viewModelBatteryVisibility = null;
                        if(viewModel != null) {
                            // read viewModel.batteryVisibility
                            viewModelBatteryVisibility = viewModel.getLeftBatteryVisibility();
                        }
                        // Registers a listener for slot 0 on the fetched observable, replacing any
                        // earlier one. When the view model or its getter gives null, the slot is
                        // unregistered, and later changes to the old observable no longer reach
                        // onFieldChange.
                        updateRegistration(0, viewModelBatteryVisibility);

                    // A null observable leaves batteryVisibility at 0, which View treats as
                    // VISIBLE.
                    if(viewModelBatteryVisibility != null) {
                            // read viewModel.batteryVisibility.get()
                        batteryVisibility = viewModelBatteryVisibility.get();
                    }
                }
                if ((dirtyFlags & 0x300002L) != 0) {
                        ObservableFloat viewModelBatteryLevel = null;
                        if(viewModel != null) {
                            // read viewModel.batteryLevel
                            viewModelBatteryLevel = viewModel.getLeftBatteryLevel();
                        }
                        // Each later block repeats this pattern: fetch, register under the slot
                        // number that onFieldChange switches on, then read the current value.
                        updateRegistration(1, viewModelBatteryLevel);

                    if(viewModelBatteryLevel != null) {
                            // read viewModel.batteryLevel.get()
                        batteryLevel = viewModelBatteryLevel.get();
                    }
                }
                if ((dirtyFlags & 0x300004L) != 0) {
                        ObservableBoolean viewModelVolumeButtonsEnabled = null;
                        if(viewModel != null) {
                            // read viewModel.volumeButtonsEnabled
                            viewModelVolumeButtonsEnabled = viewModel.getConnectedFlag();
                        }
                        updateRegistration(2, viewModelVolumeButtonsEnabled);

                    if(viewModelVolumeButtonsEnabled != null) {
                            // read viewModel.volumeButtonsEnabled.get()
                        volumeButtonsEnabled = viewModelVolumeButtonsEnabled.get();
                    }
                }
                if ((dirtyFlags & 0x300008L) != 0) {
                        ObservableBoolean viewModelProgramLoading = null;
                        if(viewModel != null) {
                            // read viewModel.programLoading
                            viewModelProgramLoading = viewModel.getProgramPromptFlag();
                        }
                        updateRegistration(3, viewModelProgramLoading);

                    if(viewModelProgramLoading != null) {
                            // read viewModel.programLoading.get()
                        programLoading = viewModelProgramLoading.get();
                    }
                }
                if ((dirtyFlags & 0x300010L) != 0) {
                        ObservableInt viewModelMenuButtonVisibility = null;
                        if(viewModel != null) {
                            // read viewModel.menuButtonVisibility
                            viewModelMenuButtonVisibility = viewModel.getAidInfoVisibility();
                        }
                        updateRegistration(4, viewModelMenuButtonVisibility);

                    if(viewModelMenuButtonVisibility != null) {
                            // read viewModel.menuButtonVisibility.get()
                        menuButtonVisibility = viewModelMenuButtonVisibility.get();
                    }
                }
                if ((dirtyFlags & 0x300020L) != 0) {
                        ObservableInt viewModelScrollVisibility = null;
                        if(viewModel != null) {
                            // read viewModel.scrollVisibility
                            viewModelScrollVisibility = viewModel.getProgramVisibility();
                        }
                        updateRegistration(5, viewModelScrollVisibility);

                    if(viewModelScrollVisibility != null) {
                            // read viewModel.scrollVisibility.get()
                        scrollVisibility = viewModelScrollVisibility.get();
                    }
                }
                if ((dirtyFlags & 0x300040L) != 0) {
                        ObservableField<String> viewModelSubtitleDescription = null;
                        if(viewModel != null) {
                            // read viewModel.subtitleDescription
                            viewModelSubtitleDescription = viewModel.getBatteryLabel();
                        }
                        // The slot stays registered even while the field holds null, so a later
                        // set of the field still triggers a rebind.
                        updateRegistration(6, viewModelSubtitleDescription);

                    // get may return null, and that null becomes the content description.
                    if(viewModelSubtitleDescription != null) {
                            // read viewModel.subtitleDescription.get()
                        subtitleDescription = viewModelSubtitleDescription.get();
                    }
                }
                if ((dirtyFlags & 0x300080L) != 0) {
                        ObservableInt viewModelConfirmVisibility = null;
                        if(viewModel != null) {
                            // read viewModel.confirmVisibility
                            viewModelConfirmVisibility = viewModel.getConnectVisibility();
                        }
                        updateRegistration(7, viewModelConfirmVisibility);

                    if(viewModelConfirmVisibility != null) {
                            // read viewModel.confirmVisibility.get()
                        confirmVisibility = viewModelConfirmVisibility.get();
                    }
                }
                if ((dirtyFlags & 0x300100L) != 0) {
                        ObservableInt viewModelIconTint = null;
                        if(viewModel != null) {
                            // read viewModel.iconTint
                            viewModelIconTint = viewModel.getDialogVisibility();
                        }
                        updateRegistration(8, viewModelIconTint);

                    if(viewModelIconTint != null) {
                            // read viewModel.iconTint.get()
                        iconTint = viewModelIconTint.get();
                    }
                }
                if ((dirtyFlags & 0x300200L) != 0) {
                        ObservableInt viewModelSecondaryProgressVisibility = null;
                        if(viewModel != null) {
                            // read viewModel.secondaryProgressVisibility
                            viewModelSecondaryProgressVisibility = viewModel.getProgressVisibility();
                        }
                        updateRegistration(9, viewModelSecondaryProgressVisibility);

                    if(viewModelSecondaryProgressVisibility != null) {
                            // read viewModel.secondaryProgressVisibility.get()
                        secondaryProgressVisibility = viewModelSecondaryProgressVisibility.get();
                    }
                }
                if ((dirtyFlags & 0x300400L) != 0) {
                        ObservableInt viewModelContentVisibility = null;
                        if(viewModel != null) {
                            // read viewModel.contentVisibility
                            viewModelContentVisibility = viewModel.getContentVisibility();
                        }
                        updateRegistration(10, viewModelContentVisibility);

                    if(viewModelContentVisibility != null) {
                            // read viewModel.contentVisibility.get()
                        contentVisibility = viewModelContentVisibility.get();
                    }
                }
                if ((dirtyFlags & 0x300800L) != 0) {
                        ObservableFloat viewModelSecondaryBatteryLevel = null;
                        if(viewModel != null) {
                            // read viewModel.secondaryBatteryLevel
                            viewModelSecondaryBatteryLevel = viewModel.getRightBatteryLevel();
                        }
                        updateRegistration(11, viewModelSecondaryBatteryLevel);

                    if(viewModelSecondaryBatteryLevel != null) {
                            // read viewModel.secondaryBatteryLevel.get()
                        secondaryBatteryLevel = viewModelSecondaryBatteryLevel.get();
                    }
                }
                if ((dirtyFlags & 0x301000L) != 0) {
                        ObservableField<? extends AidGroupValue> viewModelProgram = null;
                        if(viewModel != null) {
                            // read viewModel.program
                            viewModelProgram = viewModel.getProgramValue();
                        }
                        // program can be null, either from a missing observable or an empty field,
                        // and is passed on to setProgram as null.
                        updateRegistration(12, viewModelProgram);

                    if(viewModelProgram != null) {
                            // read viewModel.program.get()
                        program = viewModelProgram.get();
                    }
                }
                if ((dirtyFlags & 0x302000L) != 0) {
                        ObservableInt viewModelNextVisibility = null;
                        if(viewModel != null) {
                            // read viewModel.nextVisibility
                            viewModelNextVisibility = viewModel.getRetryVisibility();
                        }
                        updateRegistration(13, viewModelNextVisibility);

                    if(viewModelNextVisibility != null) {
                            // read viewModel.nextVisibility.get()
                        nextVisibility = viewModelNextVisibility.get();
                    }
                }
                // Unlike the other ints, this one is a string resource id resolved through the
                // root view's context. Example: a value of 0, or a null observable, skips
                // getString and leaves titleString null, so titleText is cleared. A nonzero id
                // that does not exist makes getString throw Resources.NotFoundException.
                if ((dirtyFlags & 0x304000L) != 0) {
                        ObservableInt viewModelTitleResId = null;
                        if(viewModel != null) {
                            // read viewModel.titleResId
                            viewModelTitleResId = viewModel.getBatteryReadingVisibility();
                        }
                        updateRegistration(14, viewModelTitleResId);

                        // read viewModel.titleResId.get(), 0 when absent
                    int titleResId = viewModelTitleResId != null ? viewModelTitleResId.get() : 0;
                        // read context.getString(viewModel.titleResId.get())
                    if (titleResId != 0) {
                        titleString = getRoot().getContext().getString(titleResId);
                    }
                }
                if ((dirtyFlags & 0x308000L) != 0) {
                        ObservableInt viewModelBottomVisibility = null;
                        if(viewModel != null) {
                            // read viewModel.bottomVisibility
                            viewModelBottomVisibility = viewModel.getBatteryPoweredVisibility();
                        }
                        updateRegistration(15, viewModelBottomVisibility);

                    if(viewModelBottomVisibility != null) {
                            // read viewModel.bottomVisibility.get()
                        bottomVisibility = viewModelBottomVisibility.get();
                    }
                }
                if ((dirtyFlags & 0x310000L) != 0) {
                        ObservableBoolean viewModelProgramEnabled = null;
                        if(viewModel != null) {
                            // read viewModel.programEnabled
                            viewModelProgramEnabled = viewModel.getReadingProgramFlag();
                        }
                        // This flag is separate from the loading flag in slot 3, and each drives a
                        // different setter on programButton.
                        updateRegistration(16, viewModelProgramEnabled);

                    if(viewModelProgramEnabled != null) {
                            // read viewModel.programEnabled.get()
                        programEnabled = viewModelProgramEnabled.get();
                    }
                }
                if ((dirtyFlags & 0x320000L) != 0) {
                        ObservableInt viewModelIconResId = null;
                        if(viewModel != null) {
                            // read viewModel.iconResId
                            viewModelIconResId = viewModel.getProgramReadingVisibility();
                        }
                        updateRegistration(17, viewModelIconResId);

                    if(viewModelIconResId != null) {
                            // read viewModel.iconResId.get()
                        iconResId = viewModelIconResId.get();
                    }
                }
                if ((dirtyFlags & 0x340000L) != 0) {
                        ObservableInt viewModelSecondaryBatteryVisibility = null;
                        if(viewModel != null) {
                            // read viewModel.secondaryBatteryVisibility
                            viewModelSecondaryBatteryVisibility = viewModel.getRightBatteryVisibility();
                        }
                        updateRegistration(18, viewModelSecondaryBatteryVisibility);

                    if(viewModelSecondaryBatteryVisibility != null) {
                            // read viewModel.secondaryBatteryVisibility.get()
                        secondaryBatteryVisibility = viewModelSecondaryBatteryVisibility.get();
                    }
                }
                if ((dirtyFlags & 0x380000L) != 0) {
                        ObservableInt viewModelCancelVisibility = null;
                        if(viewModel != null) {
                            // read viewModel.cancelVisibility
                            viewModelCancelVisibility = viewModel.getErrorVisibility();
                        }
                        updateRegistration(19, viewModelCancelVisibility);

                    if(viewModelCancelVisibility != null) {
                            // read viewModel.cancelVisibility.get()
                        cancelVisibility = viewModelCancelVisibility.get();
                    }
                }
        }

            // batch finished
            if((dirtyFlags & 0x300100L) != 0) {
                // Write phase. Each view setter runs only when its own bit or bits 20 and 21 are
                // set, so views tied to unchanged observables keep whatever state they have,
                // including changes made to them directly elsewhere.
                ImageBindingAdapter.setTint(this.iconImage, iconTint);
            }
            if((dirtyFlags & 0x320000L) != 0) {
                // The int goes to setImageResource as read, including the default 0 when the
                // observable is missing.
                this.iconImage.setImageResource(iconResId);
            }
            if((dirtyFlags & 0x304000L) != 0) {
                // TextViewBindingAdapter.setText skips the call when the text has not changed, and
                // a null titleString clears the view.
                TextViewBindingAdapter.setText(this.titleText, titleString);
            }
            if((dirtyFlags & 0x300040L) != 0) {
                // getBuildSdkInt returns the device API level, so this branch runs on API level 4
                // and above; on older devices the description is left as it was.
                if(getBuildSdkInt() >= 4) {
                    // api target 4

                    this.statusText.setContentDescription(subtitleDescription);
                }
            }
            if((dirtyFlags & 0x380000L) != 0) {
                this.cancelButton.setVisibility(cancelVisibility);
            }
            if((dirtyFlags & 0x300080L) != 0) {
                this.confirmButton.setVisibility(confirmVisibility);
            }
            if((dirtyFlags & 0x310000L) != 0) {
                // Enabled state, loading state and program arrive through three separate bits, so
                // a change to one does not reapply the other two.
                this.programButton.setEnabled(programEnabled);
            }
            if((dirtyFlags & 0x300008L) != 0) {
                this.programButton.setLoading(programLoading);
            }
            if((dirtyFlags & 0x301000L) != 0) {
                this.programButton.setProgram(program);
            }
            if((dirtyFlags & 0x302000L) != 0) {
                this.nextButton.setVisibility(nextVisibility);
            }
            if((dirtyFlags & 0x300010L) != 0) {
                this.menuButton.setVisibility(menuButtonVisibility);
            }
            if((dirtyFlags & 0x300004L) != 0) {
                // The enabled flag goes to the whole VolumeButtons view. A missing observable
                // yields false, so the buttons are disabled.
                this.volumeButtons.setEnabled(volumeButtonsEnabled);
            }
            if((dirtyFlags & 0x300400L) != 0) {
                this.contentLayout.setVisibility(contentVisibility);
            }
            if((dirtyFlags & 0x300020L) != 0) {
                this.scrollContainer.setVisibility(scrollVisibility);
            }
            if((dirtyFlags & 0x308000L) != 0) {
                this.bottomLayout.setVisibility(bottomVisibility);
            }
            if((dirtyFlags & 0x300001L) != 0) {
                this.batteryIndicator.setVisibility(batteryVisibility);
            }
            if((dirtyFlags & 0x300002L) != 0) {
                // The level is a float read from an ObservableFloat and falls back to 0 when the
                // observable is missing.
                this.batteryIndicator.setBatteryLevel(batteryLevel);
            }
            if((dirtyFlags & 0x340000L) != 0) {
                // The secondary indicator's visibility and level use separate bits, 0x40000 and
                // 0x800, so either can change alone.
                this.secondaryBatteryIndicator.setVisibility(secondaryBatteryVisibility);
            }
            if((dirtyFlags & 0x300800L) != 0) {
                this.secondaryBatteryIndicator.setBatteryLevel(secondaryBatteryLevel);
            }
            if((dirtyFlags & 0x300200L) != 0) {
                // This is the last write and only depends on slot 9's bit or bits 20 and 21.
                this.secondaryProgressBar.setVisibility(secondaryProgressVisibility);
            }
    }
}
