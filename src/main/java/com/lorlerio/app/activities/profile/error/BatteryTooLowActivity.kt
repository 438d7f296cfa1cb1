/*
 * Shows a battery-too-low error for the ear or ears named by the Orientation extra of the starting
 * intent. onCreate pairs a static battery image from the orientation's battery mapping with a
 * sheet of three UI states. It also logs a BatteryLow analytics event for that device. Completing
 * hands the optional Option extra to the measurement flow's completion handler.
 */
package com.lorlerio.app.activities.profile.error

import android.os.Bundle
import aid.display.ErrorMappings
import app.instruction.ActionHandle
import app.instruction.ItemParams
import app.instruction.InstructionHost
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.dallalin.ui.ViewIdSheetFragment
import app.setup.InstructionImageFragment
import app.state.Option
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.UiState
import com.lorlerio.app.R
import com.lorlerio.core.model.aids.Orientation

class BatteryTooLowActivity : InstructionHost() {

    companion object {
        /**
         * The extra is looked up under the class's simple name, and a missing or null extra throws
         * instead of falling back to a default orientation.
         */
        private fun loadOrientation(activity: BatteryTooLowActivity): Orientation {
            val orientation = activity.intent.getSerializableExtra(Orientation::class.java.simpleName) as Orientation?
                ?: throw IllegalStateException("Any activity starting BatteryTooLowActivity should have the Orientation inserted into the bundle!")
            return orientation
        }

        /**
         * Returns null when the starting intent carries no Option, and that null is passed
         * unchanged to the completion handler.
         */
        private fun loadMeasurementArgs(activity: BatteryTooLowActivity): Option? {
            return activity.intent.getSerializableExtra(Option::class.java.simpleName) as Option?
        }

        /**
         * Builds the sheet from the low-power message, the fix message with the battery drawing,
         * and the help button, in that order. Reading orientation here triggers loadOrientation,
         * so a missing extra fails at this point too.
         */
        private fun buildPageConfig(activity: BatteryTooLowActivity): ContextSheetViewModel {
            val batteryTooLowMapping = ErrorMappings.batteryMapping(activity.orientation)
            val toggle = UiState.Toggle(batteryTooLowMapping.powerLevelTooLowMessage)
            val guideText = UiState.Size(batteryTooLowMapping.powerLevelFixMessage, R.id.ic_drawing_battery)
            val helpBtn = UiState.Position(R.string.btn_help_battery, R.id.icon_help_placeholder)

            return ContextSheetViewModel(listOf(toggle, guideText, helpBtn))
        }
    }

    override fun getLayoutId() = R.id.activity_error_general

    override fun completeMeasurement() {
        measurementFlow.completionHandler(activity = this, bundle = measurementArgs)
    }

    /**
     * These lazy properties read the intent only on first access, which happens in onCreate or
     * completeMeasurement, after the activity has its intent.
     */
    private val measurementArgs by lazy { loadMeasurementArgs(activity = this) }

    private val orientation by lazy { loadOrientation(activity = this) }

    private val pageConfig by lazy { buildPageConfig(activity = this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val batteryTooLowMapping = ErrorMappings.batteryMapping(orientation)
        showScreen(
            actionHandle = ActionHandle(
                guidance = InstructionImageFragment.newInstance(
                    ItemParams(
                        imageRes = batteryTooLowMapping.dashboardPowerDrawable,
                        animated = false
                    )
                ),
                input = ViewIdSheetFragment.factory.newInstance(
                    viewModel = pageConfig,
                    menuView = R.id.menu_need_help
                )
            )
        )

        // Reports only the device part of the orientation, not the full Orientation value.
        InjectorHolder.injector.mixpanelAPI.logEvent(
            event = AnalyticsEvent.ParameterizedEvent.BatteryLow(deviceOrientation = orientation.device)
        )
    }
}
