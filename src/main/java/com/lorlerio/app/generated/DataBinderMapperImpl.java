/*
 * getDataBinder looks up the inflated layout's id in BINDINGS. If the id is there, it loads the
 * named class by reflection and calls its public constructor that takes a DataBindingComponent and
 * the root View. An unknown layout returns null. Each call resolves the class and constructor
 * again and builds a new binding, which then maps its own views from the root. Unchecked errors
 * thrown inside a binding's constructor reach the caller unchanged; every other reflection failure
 * becomes an IllegalStateException.
 */
package com.lorlerio.app.generated;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorlerio.app.R;

/**
 * Tells DataBindingUtil which binding class belongs to each data-bound layout of the app. The
 * classes are named, not referenced, so a layout's binding is loaded only when that layout is
 * inflated. Layouts whose fragments only look views up from the root get a RootBinding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Layout ids written as raw numbers instead of R.layout references; a lookup matches them only
     * when the caller's layoutId is exactly equal.
     */
    private static final int FIRMWARE_STEP_ONE = 2131427429;
    private static final int FIRMWARE_STEP_TWO = 2131427430;
    private static final int FIRMWARE_STEP_THREE = 2131427431;

    /**
     * Keyed by layout id and holding each binding's fully qualified class name; a second put for
     * the same id replaces the first.
     */
    private static final SparseArray<String> BINDINGS = new SparseArray<>();

    static {
        BINDINGS.put(R.layout.fragment_login, "app.databinding.SearchFormBinding");
        BINDINGS.put(R.layout.fragment_register, "app.databinding.TextFieldBinding");
        BINDINGS.put(R.layout.button_text, "app.databinding.ConstraintButtonBinding");
        BINDINGS.put(R.layout.panel_base, "app.databinding.ConstraintPanelBinding");
        BINDINGS.put(R.layout.frame_base, "app.databinding.FrameLayoutBinding");
        BINDINGS.put(R.layout.fragment_request_magic_link, "app.databinding.InputFieldBinding");
        BINDINGS.put(R.layout.fragment_measurement_overview, "app.databinding.MainScreenBinding2");
        BINDINGS.put(R.layout.date_picker_form, "app.databinding.ProfileFormBinding");
        BINDINGS.put(R.layout.progress_screen, "app.databinding.ProgressDetailBinding");
        BINDINGS.put(R.layout.fragment_settings_device, "app.databinding.BatteryPanelBinding");
        BINDINGS.put(R.layout.panel, "app.databinding.PanelBindingImpl");
        BINDINGS.put(R.layout.status, "app.databinding.StatusBindingImpl");
        BINDINGS.put(FIRMWARE_STEP_ONE, "app.databinding.ActionRowBaseBinding");
        BINDINGS.put(FIRMWARE_STEP_TWO, "app.databinding.IconRowBinding");
        BINDINGS.put(R.layout.simple_row, "app.databinding.SimpleRowBinding");
        BINDINGS.put(R.layout.simple_row_base, "app.databinding.SimpleRowBaseBinding");
        BINDINGS.put(R.layout.icon_text_button, "app.databinding.IconTextButtonBinding");
        BINDINGS.put(R.layout.list_panel, "app.databinding.DetailListBinding");
        BINDINGS.put(R.layout.progress_button, "app.databinding.ProgressIconBinding");
        BINDINGS.put(R.layout.fragment_default_aid_dashboard, "app.databinding.ProgramPanelBinding");
        BINDINGS.put(R.layout.detail_actions, "app.databinding.DetailActionsBindingImpl");
        BINDINGS.put(R.layout.simple_action, "app.databinding.SimpleActionBindingImpl");
        BINDINGS.put(R.layout.fitting_apply_start, "app.databinding.RelativeLayoutBindingImpl");
        BINDINGS.put(R.layout.fragment_hearing_aid_reset, "app.databinding.PageStatusBinding");
        BINDINGS.put(R.layout.fragment_pro_fitting_request_volume, "app.databinding.SegmentedVolumeBinding");
        BINDINGS.put(R.layout.fragment_pro_fitting_request_describe_issue, "app.databinding.EditTextBindingImpl");
        BINDINGS.put(R.layout.fragment_pro_fitting_request_satisfaction, "com.lorlerio.app.databinding.FragmentProFittingRequestSatisfactionBinding");
        BINDINGS.put(R.layout.fragment_pro_fitting_request_issue_category, "com.lorlerio.app.databinding.FragmentProFittingRequestIssueCategoryBinding");
        BINDINGS.put(R.layout.fragment_pro_fitting_request_program, "com.lorlerio.app.databinding.FragmentProFittingRequestProgramBinding");
        BINDINGS.put(R.layout.fragment_pro_fitting_request_orientation, "com.lorlerio.app.databinding.FragmentProFittingRequestOrientationBinding");
        BINDINGS.put(R.layout.fragment_pro_fitting_request_sound_issue, "com.lorlerio.app.databinding.FragmentProFittingRequestSoundIssueBinding");
        BINDINGS.put(R.layout.fragment_pro_fitting_request_tip_type, "com.lorlerio.app.databinding.FragmentProFittingRequestTipTypeBinding");
        BINDINGS.put(R.layout.fragment_pro_fitting_request_submit, "com.lorlerio.app.databinding.FragmentProFittingRequestSubmitBinding");
        // Several layouts share RootBinding, so each inflation of any of them yields a separate
        // RootBinding over that layout's root.
        BINDINGS.put(FIRMWARE_STEP_THREE, "com.lorlerio.app.generated.RootBinding");
        BINDINGS.put(R.layout.fragment_single_button, "com.lorlerio.app.generated.RootBinding");
        BINDINGS.put(R.layout.fragment_two_button, "com.lorlerio.app.generated.RootBinding");
        BINDINGS.put(R.layout.fragment_settings_generic, "com.lorlerio.app.generated.RootBinding");
        BINDINGS.put(R.layout.fragment_profitting_done, "com.lorlerio.app.generated.RootBinding");
        BINDINGS.put(R.layout.fragment_profitting_confirm, "com.lorlerio.app.generated.RootBinding");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseArray.get returns null for an absent key, which is the unknown-layout case.
        String name = BINDINGS.get(layoutId);
        if (name == null) {
            // Returning null tells the caller that this mapper has no binding for the layout.
            return null;
        }
        try {
            // Every class named here needs a public constructor taking exactly
            // (DataBindingComponent, View). For example, fragment_pro_fitting_request_orientation
            // yields FragmentProFittingRequestOrientationBinding through its public two-argument
            // constructor, which then calls mapBindings on the view.
            return (ViewDataBinding) Class.forName(name)
                    .getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(component, view);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // Unwraps the constructor's own exception, so a runtime failure such as a
            // ClassCastException on a view cast is rethrown unchanged.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            // Checked exceptions and Errors from the constructor are wrapped instead, keeping the
            // cause.
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            // This catch must come after the one for InvocationTargetException, which is its
            // subclass, because Java rejects a subclass catch that follows its superclass. It
            // covers a missing class or constructor and failures of access or instantiation.
            throw new IllegalStateException("cannot make binding " + name, e);
        }
    }
}
