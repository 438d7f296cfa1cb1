/*
 * Shows the last screen of the hearing measurement: a title image picked from the configured ear
 * orientation, above a set of confirm, redo and cancel buttons. onCreate builds both fragments and
 * keeps the button fragment in action. onResume then reaches into that fragment's view to connect
 * doneButton to a confirmation dialog. Confirming the dialog logs a redo event and hands the
 * activity to the flow's cancellation handler. finishFlow logs completion analytics and hands the
 * activity to the completion handler.
 */
package com.lorlerio.app.activities.profile.measurement

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import aid.display.AidDisplayMappings
import app.analytics.AnalyticsEvent
import instruction.ActionHandle
import params.ButtonParams
import instruction.InstructionHost
import params.ItemParams
import params.Placement
import app.setup.InstructionActionFragment
import app.setup.InstructionImageFragment
import com.lorlerio.app.R
import com.lorlerio.core.model.aids.Orientation

class MeasurementCompleteActivity : InstructionHost() {
    /**
     * Set in onCreate and read in onResume, which the activity lifecycle runs afterwards, so the
     * lateinit read in bindDoneButton finds it set.
     */
    lateinit var action: InstructionActionFragment
    /**
     * Read on first access, which the titleImageRes initializer below forces while the instance is
     * being constructed. A null configured orientation throws IllegalStateException instead of
     * falling back to a default title.
     */
    private val orientation by lazy { readOrientation }
    /**
     * Computed once while the instance is constructed. The when has no else branch, so it must
     * cover every Orientation case, and each ear setting maps to its own completion image.
     */
    private val titleImageRes: Int = when (orientation) {
        Orientation.both -> AidDisplayMappings.general.completeBoth()
        Orientation.leftEar -> AidDisplayMappings.general.completeLeft()
        Orientation.rightEar -> AidDisplayMappings.general.completeRight()
    }

    override val layoutRes: Int
        get() = R.id.measurement_complete

    /**
     * Logs the completion event and sets the completed-profile user property to the True label
     * before control passes to the flow's completion handler.
     */
    override fun finishFlow() {
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.HearingProfileCompleted)
        mixpanelAPI.setPeopleProperty(AnalyticsEvent.UserProperty.Completed_Personal_Profile, AnalyticsEvent.BooleanFlag.True.label)
        measurementFlow.completionHandler(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Confirm is the primary button, redo the secondary and cancel the tertiary. The two
        // optional buttons are shown only because their has flags are true.
        val buttons = InstructionActionFragment.create(
                ButtonParams(
                        primary = R.string.confirm,
                        secondary = R.string.redo,
                        hasSecondary = true,
                        tertiary = R.string.cancel,
                        hasTertiary = true
                )
        )
        action = buttons

        // The title image is placed at the bottom of its area, with the button fragment as the
        // action part of the instruction.
        showInstruction(ActionHandle(
                InstructionImageFragment.newInstance(ItemParams(imageRes = titleImageRes, placement = Placement.bottom)),
                buttons
        ))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the listener is set again each time, replacing any earlier one
        // on the same view.
        bindDoneButton()
    }

    /* Bind click listener to the redo button */
    private fun bindDoneButton() {
        // If the button fragment has no view yet, or its view has no doneButton, nothing is bound
        // and no error is raised.
        action.view?.let {
            it.findViewById<View>(R.id.doneButton)?.setOnClickListener { view ->
                showCancelDialog(this, view)
            }
        }
    }

    companion object {
        /**
         * Private extension property, so only code in this file can read it. A missing configured
         * orientation becomes an exception here.
         */
        private val MeasurementCompleteActivity.readOrientation: Orientation
            get() = configurationService.orientation ?: throw IllegalStateException("No orientation configured.")

        /* Shows a dialog asking the user to confirm the cancellation */
        private fun showCancelDialog(activity: MeasurementCompleteActivity, view: View) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.alert)
            builder.setMessage(R.string.cancel_hearing_test_redo)

            // Yes takes the redo path. No only cancels the dialog and leaves this screen as it
            // was.
            builder.setPositiveButton(R.string.yes) { dialog, _ ->
                cancelMeasurement(activity, dialog)
            }
            builder.setNegativeButton(R.string.no) { dialog, _ ->
                dismissDialog(dialog)
            }
            builder.show()
        }

        private fun cancelMeasurement(activity: MeasurementCompleteActivity, dialog: DialogInterface) {
            // The redo event is logged before the flow takes over, so it is recorded whatever the
            // cancellation handler does next.
            activity.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.HearingProfileRedo)
            activity.measurementFlow.cancellationHandler(activity, true)
        }

        private fun dismissDialog(dialog: DialogInterface) {
            dialog.cancel()
        }
    }
}
