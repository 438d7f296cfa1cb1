/*
 * Picks the images, strings, view ids and padding values that the hearing-aid error and battery
 * screens show, keyed by ear orientation and by the configured aid type. Two lookup tables are
 * built once in the companion's init block. getErrorMapping and getOrientationMapping read the
 * current aid type from the injector on each call, fold MDHEARINGCORE into CORE, and throw when
 * the pair has no entry. The create functions turn one error record into an ActionHandle that
 * pairs an InstructionImageFragment with a ResetSheetFragment, whose panel is a
 * ContextSheetViewModel of UiState entries ending in the stop action's row and column. applyError
 * instead writes the resources straight into a dashboard view model, choosing among three levels
 * by load-attempt count.
 */
package aid.display

import com.lorlerio.app.R

import android.view.View
import app.analytics.StopAction
import app.di.InjectorHolder
import app.setup.InstructionImageFragment
import app.setup.fragments.ResetSheetFragment
import app.viewmodels.UiState
import com.lorlerio.core.errors.AidError
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Product
import com.lorlerio.core.model.products.CORE
import com.lorlerio.core.model.products.MDHEARINGCORE
import com.lorlerio.core.model.products.NEOXSPRO
import com.lorlerio.core.model.products.VOLTMAX
import com.lorlerio.core.model.products.VOLTMAX2
import dashboard.AidDashboardViewModel
import instruction.ItemParams
import navigation.ActionHandle
import sheet.ContextSheetViewModel

/**
 * Represents the map of all devices and their corresponding errors.
 */
abstract class ErrorMappings {
    /**
     * Represents all resources that should be used when creating a dashboard depending on the device.
     */
    data class ErrorMappingByOrientation(
        val notFoundMessage: Int,
        val dashboardPowerDrawable: Int,
        val powerLevelTooLowMessage: Int,
        val powerLevelFixMessage: Int,
        val dashboardImagePadding: Int,
        val personalizeBatteryTooLow: Int,
        val batteryCheckPadding: Int
    )

    /**
     * Represents all resources that should be used when an error occurs that needs to be displayed to the user.
     */
    data class ErrorMappingByDeviceOrientation(
        val notFoundDrawableSetup: Int,
        val notFoundDrawableSetupPadding: Int,
        val notFoundErrorFragmentViewId: Int,
        val notFoundMessage: Int,
        val multipleAidsDrawable: Int,
        val multipleAidsViewId: Int,
        val multipleAidsMessage: Int,
        val notFoundGenericMessage: Int,
        val notFoundDrawable: Int,
        val networkErrorDrawable: Int,
        val networkErrorFragmentViewId: Int
    ) {
        /**
         * Returns the same id as notFoundDrawable, so callers using either name get the identical
         * drawable.
         */
        fun imageRes() = notFoundDrawable
    }

    /**
     * All behaviour lives in the companion, so callers use ErrorMappings.getErrorMapping and the
     * rest without an instance; the abstract outer class holds no state of its own.
     */
    companion object {
        /**
         * Battery and dashboard resources keyed by ear orientation and product: twelve entries,
         * leftEar, rightEar and both for each of NEOXSPRO, VOLTMAX2, VOLTMAX and CORE.
         */
        private val orientationMappings: MutableMap<Pair<Orientation, Product?>, ErrorMappingByOrientation>
        /**
         * Error-screen resources keyed by device side and product: eight entries, left and right
         * for the same four products. The nullable Product in the key lets a null aid type be
         * looked up, which finds nothing and so throws.
         */
        private val deviceOrientationMappings: MutableMap<Pair<DeviceOrientation, Product?>, ErrorMappingByDeviceOrientation>

        /**
         * Runs once when the companion is initialized, before any getter can read the maps; both
         * vals are declared without initializers, so Kotlin requires them to be assigned here.
         */
        init {
            // The NEOXSPRO, VOLTMAX2 and VOLTMAX rows share their messages and the padding values
            // 125 and 40 but differ in drawables; CORE has its own strings, zero paddings, and for
            // both ears reuses the left-ear drawable lift_left. In every row
            // personalizeBatteryTooLow equals dashboardPowerDrawable.
            orientationMappings = mutableMapOf(
                Pair(Orientation.leftEar, NEOXSPRO) to ErrorMappingByOrientation(
                    powerLevelTooLowMessage = R.string.battery_too_low_leftear,
                    dashboardPowerDrawable = R.drawable.panel_power_off,
                    powerLevelFixMessage = R.string.battery_fix_msg,
                    dashboardImagePadding = 125,
                    batteryCheckPadding = 40,
                    notFoundMessage = R.string.battery_not_found,
                    personalizeBatteryTooLow = R.drawable.panel_power_off
                ),
                Pair(Orientation.rightEar, NEOXSPRO) to ErrorMappingByOrientation(
                    powerLevelTooLowMessage = R.string.battery_too_low_rightear,
                    dashboardPowerDrawable = R.drawable.panel_power_off_right,
                    powerLevelFixMessage = R.string.battery_fix_msg,
                    dashboardImagePadding = 125,
                    batteryCheckPadding = 40,
                    notFoundMessage = R.string.battery_not_found,
                    personalizeBatteryTooLow = R.drawable.panel_power_off_right
                ),
                Pair(Orientation.both, NEOXSPRO) to ErrorMappingByOrientation(
                    powerLevelTooLowMessage = R.string.battery_too_low_ambiguous,
                    dashboardPowerDrawable = R.drawable.panel_power_off_both,
                    powerLevelFixMessage = R.string.battery_fix_msg,
                    dashboardImagePadding = 125,
                    batteryCheckPadding = 40,
                    notFoundMessage = R.string.battery_not_found,
                    personalizeBatteryTooLow = R.drawable.panel_power_off_both
                ),
                Pair(Orientation.leftEar, VOLTMAX2) to ErrorMappingByOrientation(
                    powerLevelTooLowMessage = R.string.battery_too_low_leftear,
                    dashboardPowerDrawable = R.drawable.panel_lh_power_off,
                    powerLevelFixMessage = R.string.battery_fix_msg,
                    dashboardImagePadding = 125,
                    batteryCheckPadding = 40,
                    notFoundMessage = R.string.battery_not_found,
                    personalizeBatteryTooLow = R.drawable.panel_lh_power_off
                ),
                Pair(Orientation.rightEar, VOLTMAX2) to ErrorMappingByOrientation(
                    powerLevelTooLowMessage = R.string.battery_too_low_rightear,
                    dashboardPowerDrawable = R.drawable.panel_rh_power_off,
                    powerLevelFixMessage = R.string.battery_fix_msg,
                    dashboardImagePadding = 125,
                    batteryCheckPadding = 40,
                    notFoundMessage = R.string.battery_not_found,
                    personalizeBatteryTooLow = R.drawable.panel_rh_power_off
                ),
                Pair(Orientation.both, VOLTMAX2) to ErrorMappingByOrientation(
                    powerLevelTooLowMessage = R.string.battery_too_low_ambiguous,
                    dashboardPowerDrawable = R.drawable.panel_both_power_off,
                    powerLevelFixMessage = R.string.battery_fix_msg,
                    dashboardImagePadding = 125,
                    batteryCheckPadding = 40,
                    notFoundMessage = R.string.battery_not_found,
                    personalizeBatteryTooLow = R.drawable.panel_both_power_off
                ),
                Pair(Orientation.leftEar, VOLTMAX) to ErrorMappingByOrientation(
                    powerLevelTooLowMessage = R.string.battery_too_low_leftear,
                    dashboardPowerDrawable = R.drawable.voltmax_lh_power_off,
                    powerLevelFixMessage = R.string.battery_fix_msg,
                    dashboardImagePadding = 125,
                    batteryCheckPadding = 40,
                    notFoundMessage = R.string.battery_not_found,
                    personalizeBatteryTooLow = R.drawable.voltmax_lh_power_off
                ),
                Pair(Orientation.rightEar, VOLTMAX) to ErrorMappingByOrientation(
                    powerLevelTooLowMessage = R.string.battery_too_low_rightear,
                    dashboardPowerDrawable = R.drawable.voltmax_rh_power_off,
                    powerLevelFixMessage = R.string.battery_fix_msg,
                    dashboardImagePadding = 125,
                    batteryCheckPadding = 40,
                    notFoundMessage = R.string.battery_not_found,
                    personalizeBatteryTooLow = R.drawable.voltmax_rh_power_off
                ),
                Pair(Orientation.both, VOLTMAX) to ErrorMappingByOrientation(
                    powerLevelTooLowMessage = R.string.battery_too_low_ambiguous,
                    dashboardPowerDrawable = R.drawable.voltmax_both_power_off,
                    powerLevelFixMessage = R.string.battery_fix_msg,
                    dashboardImagePadding = 125,
                    batteryCheckPadding = 40,
                    notFoundMessage = R.string.battery_not_found,
                    personalizeBatteryTooLow = R.drawable.voltmax_both_power_off
                ),
                Pair(Orientation.leftEar, CORE) to ErrorMappingByOrientation(
                    powerLevelTooLowMessage = R.string.core_low_battery_leftear,
                    dashboardPowerDrawable = R.drawable.lift_left,
                    powerLevelFixMessage = R.string.core_place_in_charger,
                    dashboardImagePadding = 0,
                    batteryCheckPadding = 0,
                    notFoundMessage = R.string.core_battery_not_found,
                    personalizeBatteryTooLow = R.drawable.lift_left
                ),
                Pair(Orientation.rightEar, CORE) to ErrorMappingByOrientation(
                    powerLevelTooLowMessage = R.string.core_low_battery_rightear,
                    dashboardPowerDrawable = R.drawable.lift_right,
                    powerLevelFixMessage = R.string.core_place_in_charger,
                    dashboardImagePadding = 0,
                    batteryCheckPadding = 0,
                    notFoundMessage = R.string.core_battery_not_found,
                    personalizeBatteryTooLow = R.drawable.lift_right
                ),
                Pair(Orientation.both, CORE) to ErrorMappingByOrientation(
                    powerLevelTooLowMessage = R.string.core_low_battery_generic,
                    dashboardPowerDrawable = R.drawable.lift_left,
                    powerLevelFixMessage = R.string.core_place_in_charger,
                    dashboardImagePadding = 0,
                    batteryCheckPadding = 0,
                    notFoundMessage = R.string.core_battery_not_found,
                    personalizeBatteryTooLow = R.drawable.lift_left
                )
            )

            // Every entry shares multipleAidsViewId; left and right differ in message, view id and
            // drawables. Within a side, the VOLTMAX and VOLTMAX2 rows differ only in
            // notFoundDrawable. CORE uses its own multiple-devices and not-providing-battery
            // strings, a setup padding of 0, and its setup image doubles as notFoundDrawable.
            deviceOrientationMappings = mutableMapOf(
                // leftear
                Pair(DeviceOrientation.left, NEOXSPRO) to ErrorMappingByDeviceOrientation(
                    multipleAidsViewId = R.id.bottom_sheet_multiple_bta_aids,
                    multipleAidsMessage = R.string.bottom_sheet_bluetooth_multiple_aids,
                    multipleAidsDrawable = R.drawable.multiple_bta_aids,
                    notFoundErrorFragmentViewId = R.id.bottom_sheet_aid_not_providing_battery,
                    notFoundDrawableSetupPadding = 125,
                    notFoundMessage = R.string.bottom_sheet_aid_not_providing_battery_leftear,
                    notFoundDrawableSetup = R.drawable.panel_power_off_setup,
                    networkErrorDrawable = R.drawable.loose_connection,
                    networkErrorFragmentViewId = R.id.bottom_sheet_bluetooth_loose_connection,
                    notFoundGenericMessage = R.string.bottom_sheet_aid_not_providing_battery_never,
                    notFoundDrawable = R.drawable.panel_power_off
                ),
                // rightear
                Pair(DeviceOrientation.right, NEOXSPRO) to ErrorMappingByDeviceOrientation(
                    multipleAidsViewId = R.id.bottom_sheet_multiple_bta_aids,
                    multipleAidsMessage = R.string.bottom_sheet_bluetooth_multiple_aids_right,
                    multipleAidsDrawable = R.drawable.multiple_bta_aids,
                    notFoundErrorFragmentViewId = R.id.bottom_sheet_aid_not_providing_battery_right,
                    notFoundDrawableSetupPadding = 125,
                    notFoundMessage = R.string.bottom_sheet_aid_not_providing_battery_rightear,
                    notFoundDrawableSetup = R.drawable.panel_power_off_setup_right,
                    networkErrorDrawable = R.drawable.loose_connection_right,
                    networkErrorFragmentViewId = R.id.bottom_sheet_bluetooth_loose_connection_right,
                    notFoundGenericMessage = R.string.bottom_sheet_aid_not_providing_battery_never_right,
                    notFoundDrawable = R.drawable.panel_power_off_right
                ),
                // left
                Pair(DeviceOrientation.left, VOLTMAX2) to ErrorMappingByDeviceOrientation(
                    multipleAidsViewId = R.id.bottom_sheet_multiple_bta_aids,
                    multipleAidsMessage = R.string.bottom_sheet_bluetooth_multiple_aids,
                    multipleAidsDrawable = R.drawable.lh_multiple_aids,
                    notFoundErrorFragmentViewId = R.id.bottom_sheet_aid_not_providing_battery,
                    notFoundDrawableSetupPadding = 125,
                    notFoundMessage = R.string.bottom_sheet_aid_not_providing_battery_leftear,
                    notFoundDrawableSetup = R.drawable.lh_power_off_setup,
                    networkErrorDrawable = R.drawable.lh_loose_connection,
                    networkErrorFragmentViewId = R.id.bottom_sheet_bluetooth_loose_connection,
                    notFoundGenericMessage = R.string.bottom_sheet_aid_not_providing_battery_never,
                    notFoundDrawable = R.drawable.panel_lh_power_off
                ),
                // right
                Pair(DeviceOrientation.right, VOLTMAX2) to ErrorMappingByDeviceOrientation(
                    multipleAidsViewId = R.id.bottom_sheet_multiple_bta_aids,
                    multipleAidsMessage = R.string.bottom_sheet_bluetooth_multiple_aids_right,
                    multipleAidsDrawable = R.drawable.rh_multiple_aids,
                    notFoundErrorFragmentViewId = R.id.bottom_sheet_aid_not_providing_battery_right,
                    notFoundDrawableSetupPadding = 125,
                    notFoundMessage = R.string.bottom_sheet_aid_not_providing_battery_rightear,
                    notFoundDrawableSetup = R.drawable.rh_power_off_setup,
                    networkErrorDrawable = R.drawable.rh_loose_connection,
                    networkErrorFragmentViewId = R.id.bottom_sheet_bluetooth_loose_connection_right,
                    notFoundGenericMessage = R.string.bottom_sheet_aid_not_providing_battery_never_right,
                    notFoundDrawable = R.drawable.panel_rh_power_off
                ),
                // left
                Pair(DeviceOrientation.left, VOLTMAX) to ErrorMappingByDeviceOrientation(
                    multipleAidsViewId = R.id.bottom_sheet_multiple_bta_aids,
                    multipleAidsMessage = R.string.bottom_sheet_bluetooth_multiple_aids,
                    multipleAidsDrawable = R.drawable.lh_multiple_aids,
                    notFoundErrorFragmentViewId = R.id.bottom_sheet_aid_not_providing_battery,
                    notFoundDrawableSetupPadding = 125,
                    notFoundMessage = R.string.bottom_sheet_aid_not_providing_battery_leftear,
                    notFoundDrawableSetup = R.drawable.lh_power_off_setup,
                    networkErrorDrawable = R.drawable.lh_loose_connection,
                    networkErrorFragmentViewId = R.id.bottom_sheet_bluetooth_loose_connection,
                    notFoundGenericMessage = R.string.bottom_sheet_aid_not_providing_battery_never,
                    notFoundDrawable = R.drawable.voltmax_lh_power_off
                ),
                // right
                Pair(DeviceOrientation.right, VOLTMAX) to ErrorMappingByDeviceOrientation(
                    multipleAidsViewId = R.id.bottom_sheet_multiple_bta_aids,
                    multipleAidsMessage = R.string.bottom_sheet_bluetooth_multiple_aids_right,
                    multipleAidsDrawable = R.drawable.rh_multiple_aids,
                    notFoundErrorFragmentViewId = R.id.bottom_sheet_aid_not_providing_battery_right,
                    notFoundDrawableSetupPadding = 125,
                    notFoundMessage = R.string.bottom_sheet_aid_not_providing_battery_rightear,
                    notFoundDrawableSetup = R.drawable.rh_power_off_setup,
                    networkErrorDrawable = R.drawable.rh_loose_connection,
                    networkErrorFragmentViewId = R.id.bottom_sheet_bluetooth_loose_connection_right,
                    notFoundGenericMessage = R.string.bottom_sheet_aid_not_providing_battery_never_right,
                    notFoundDrawable = R.drawable.voltmax_rh_power_off
                ),
                // left
                Pair(DeviceOrientation.left, CORE) to ErrorMappingByDeviceOrientation(
                    multipleAidsViewId = R.id.bottom_sheet_multiple_bta_aids,
                    multipleAidsMessage = R.string.core_multiple_devices_set_left,
                    multipleAidsDrawable = R.drawable.lh_multiple_aids,
                    notFoundErrorFragmentViewId = R.id.bottom_sheet_aid_not_providing_battery,
                    notFoundDrawableSetupPadding = 0,
                    notFoundMessage = R.string.core_not_providing_battery_leftear,
                    notFoundDrawableSetup = R.drawable.lh_power_off_setup,
                    networkErrorDrawable = R.drawable.lh_loose_connection,
                    networkErrorFragmentViewId = R.id.bottom_sheet_bluetooth_loose_connection,
                    notFoundGenericMessage = R.string.bottom_sheet_aid_not_providing_battery_never,
                    notFoundDrawable = R.drawable.lh_power_off_setup
                ),
                // right
                Pair(DeviceOrientation.right, CORE) to ErrorMappingByDeviceOrientation(
                    multipleAidsViewId = R.id.bottom_sheet_multiple_bta_aids,
                    multipleAidsMessage = R.string.core_multiple_devices_set_right,
                    multipleAidsDrawable = R.drawable.rh_multiple_aids,
                    notFoundErrorFragmentViewId = R.id.bottom_sheet_aid_not_providing_battery_right,
                    notFoundDrawableSetupPadding = 0,
                    notFoundMessage = R.string.core_not_providing_battery_rightear,
                    notFoundDrawableSetup = R.drawable.rh_power_off_setup,
                    networkErrorDrawable = R.drawable.rh_loose_connection,
                    networkErrorFragmentViewId = R.id.bottom_sheet_bluetooth_loose_connection_right,
                    notFoundGenericMessage = R.string.bottom_sheet_aid_not_providing_battery_never_right,
                    notFoundDrawable = R.drawable.rh_power_off_setup
                ),
            )
        }

        /**
         * Gets the proper [ErrorMappingByDeviceOrientation] by the provided [deviceOrientation].
         */
        fun getErrorMapping(
            deviceOrientation: DeviceOrientation,
        ): ErrorMappingByDeviceOrientation {
            // Reads the aid type on every call instead of caching it, so a change in configuration
            // takes effect on the next lookup.
            var product = InjectorHolder.injector.configurationService.aidType
            // MDHEARINGCORE has no rows of its own and borrows CORE's, so for example (left,
            // MDHEARINGCORE) resolves to the (left, CORE) entry.
            if (product == MDHEARINGCORE) {
                product = CORE
            }

            // Pair is a data class, so the key matches by value equality; any combination not
            // listed in init, including a null product or a side other than left or right, gives
            // null here.
            return deviceOrientationMappings[Pair(deviceOrientation, product)]
                ?: run {
                    // A miss is not defaulted: the caller gets a plain Exception naming the
                    // orientation and product, so every create function and applyError fails
                    // before building any UI.
                    throw Exception("couldn't error map $deviceOrientation $product!")
                }
        }

        /**
         * Gets the proper [ErrorMappingByOrientation] by the provided [orientation].
         */
        fun getOrientationMapping(orientation: Orientation): ErrorMappingByOrientation {
            // Same aid-type read and CORE folding as getErrorMapping, but against the orientation
            // table, which also has entries for Orientation.both.
            var product = InjectorHolder.injector.configurationService.aidType
            if (product == MDHEARINGCORE) {
                product = CORE
            }

            // For example (rightEar, VOLTMAX) yields voltmax_rh_power_off as both the dashboard
            // and personalize drawable, with paddings 125 and 40; a null aid type matches nothing.
            return orientationMappings[Pair(orientation, product)]
                ?: run {
                    // Throws instead of returning null, so createOrientationParams and
                    // batteryMapping never hand back a missing mapping.
                    throw Exception("couldn't error map $orientation $product!")
                }
        }

        /** The error resources for [deviceOrientation], as the error screens ask for them. */
        fun mappingFor(deviceOrientation: DeviceOrientation) = getErrorMapping(deviceOrientation)

        /** The battery resources for [orientation], as the battery screens ask for them. */
        fun batteryMapping(orientation: Orientation) = getOrientationMapping(orientation)

        /** The four error screens under the names the stop actions call them by. */
        fun firstHandle(stopAction: StopAction, deviceOrientation: DeviceOrientation) = createNotFoundResult(stopAction, deviceOrientation)
        /**
         * secondHandle leads to createMultipleAidsResult, which shows the network-error image and
         * title. Each handle passes its two arguments through unchanged and returns whatever the
         * create function builds.
         */
        fun secondHandle(stopAction: StopAction, deviceOrientation: DeviceOrientation) = createMultipleAidsResult(stopAction, deviceOrientation)
        /**
         * thirdHandle leads to createNetworkErrorResult, the not-found setup image with the
         * battery panel.
         */
        fun thirdHandle(stopAction: StopAction, deviceOrientation: DeviceOrientation) = createNetworkErrorResult(stopAction, deviceOrientation)
        /**
         * fourthHandle leads to createGenericNotFoundResult, whose panel text does not depend on
         * orientation or product.
         */
        fun fourthHandle(stopAction: StopAction, deviceOrientation: DeviceOrientation) = createGenericNotFoundResult(stopAction, deviceOrientation)

        /**
         * Creates a [ActionHandle] when a digaid has finished scanning for multiple aids.
         */
        fun createNotFoundResult(stopAction: StopAction, deviceOrientation: DeviceOrientation): ActionHandle {
            // The lookup comes first, so an unmapped orientation or aid type throws before any
            // fragment is created.
            val errorMapping = getErrorMapping(deviceOrientation)

            // The image is the multiple-aids drawable, not animated; no padding argument is
            // passed, so ItemParams' own default applies.
            val fragment = InstructionImageFragment.newInstance(
                params = ItemParams(imageSrc = errorMapping.multipleAidsDrawable, animated = false)
            )

            // The sheet's title id and toggle text both come from the multiple-aids fields; for
            // (right, CORE) that is core_multiple_devices_set_right under
            // bottom_sheet_multiple_bta_aids.
            val resetSheetFragment = ResetSheetFragment.newInstance(
                bottomSheetState = buildAidPanel(errorMapping.multipleAidsMessage, stopAction),
                titleId = errorMapping.multipleAidsViewId
            )

            // Returns the image fragment and the sheet fragment together as one ActionHandle,
            // image first.
            return ActionHandle(fragment, resetSheetFragment)
        }

        /**
         * Builds the panel that holds all the UiState elements on the page.
         */
        private fun buildAidPanel(messageRes: Int, it: StopAction): ContextSheetViewModel {
            // Builds three states in display order: the toggle text passed in, the aid-find button
            // label and id, then the stop action's row and column. Only messageRes varies between
            // calls.
            return ContextSheetViewModel(
                listOf(
                    UiState.Toggle(messageRes),
                    UiState.Size(
                        R.string.aidfind_button_label,
                        R.id.aidfind_button
                    ),
                    UiState.Position(it.row, it.column)
                )
            )
        }

        /**
         * Creates an [ActionHandle] showing the network error resources.
         */
        fun createMultipleAidsResult(
            stopAction: StopAction,
            deviceOrientation: DeviceOrientation
        ): ActionHandle {
            // Lookup precedes fragment creation, as in the other create functions, so a missing
            // entry throws here.
            val errorMapping = getErrorMapping(deviceOrientation)

            // Uses the network-error drawable with an explicit padding of 0, whatever the product.
            val instructionFragment = InstructionImageFragment.newInstance(
                params = ItemParams(
                    imageSrc = errorMapping.networkErrorDrawable,
                    animated = false,
                    padding = 0
                )
            )
            // Title id is the network-error view id, which differs by side:
            // bottom_sheet_bluetooth_loose_connection for left and its _right variant for right.
            val resetFragment = ResetSheetFragment.newInstance(
                bottomSheetState = buildMultipleAidsPanel(errorMapping, stopAction),
                titleId = errorMapping.networkErrorFragmentViewId
            )

            // Same image-then-sheet order as the other ActionHandle results.
            return ActionHandle(instructionFragment, resetFragment)
        }

        /**
         * Builds the panel that holds all the UiState elements on the page.
         */
        private fun buildMultipleAidsPanel(
            errorMapping: ErrorMappingByDeviceOrientation,
            stopAction: StopAction
        ): ContextSheetViewModel {
            // A mutable list so states can be appended one by one; the order added is the order
            // handed to ContextSheetViewModel.
            val states = mutableListOf<UiState>()

            // The toggle text is a fixed string, so this panel reads the same for every
            // orientation and product; only the position below comes from the stop action.
            states += UiState.Toggle(
                R.string.bottom_sheet_freezeframe_relax
            )

            // Same aid-find button label and id as buildAidPanel and buildNotFoundBatteryPanel.
            states += UiState.Size(
                R.string.aidfind_button_label,
                R.id.aidfind_button
            )

            // Position is the last state here, as in every panel builder in this class.
            states += UiState.Position(
                stopAction.row,
                stopAction.column
            )

            return ContextSheetViewModel(states)
        }

        /**
         * Builds the panel that holds all the UiState elements on the page.
         */
        private fun buildNotFoundBatteryPanel(
            errorMapping: ErrorMappingByDeviceOrientation,
            stopAction: StopAction
        ): ContextSheetViewModel {
            // Ends up with three or four states depending on whether the current aid type is
            // battery powered.
            val states = mutableListOf<UiState>()

            // Orientation-specific not-found text, for example core_not_providing_battery_leftear
            // for (left, CORE) or bottom_sheet_aid_not_providing_battery_leftear for (left,
            // VOLTMAX).
            states += UiState.Toggle(
                errorMapping.notFoundMessage
            )

            states += UiState.Size(
                R.string.aidfind_button_label,
                R.id.aidfind_button
            )

            // Read again here rather than passed in, so the extra row follows the current
            // configuration; unlike the getters, this value is not folded to CORE.
            val aidType = InjectorHolder.injector.configurationService.aidType
            // Comparing with true treats a null aid type and a false flag alike: both skip the
            // extra row.
            if (aidType?.batteryPowered == true) {
                // Adds the no-battery info line with an ok button between the aid-find button and
                // the position, giving four states.
                states += UiState.Range2(
                    R.string.bottom_sheet_info_aid_no_battery,
                    R.id.ok_button,
                )
            }

            // Appended after the optional row, so position stays last whether or not the battery
            // line was added.
            states += UiState.Position(
                stopAction.row,
                stopAction.column
            )

            return ContextSheetViewModel(states)
        }

        /**
         * Builds a panel that takes nothing from the error mapping: a fixed unavailable title and
         * message, a dedicated button id, and the stop action's position.
         */
        private fun buildGenericNotFoundPanel(
            stopAction: StopAction
        ): ContextSheetViewModel {
            // Unlike the other builders, the message string goes into Size together with
            // hearingaid_unavailable_button instead of the aid-find label and button.
            val states = listOf(
                UiState.Toggle(
                    R.string.bottom_sheet_hearingaid_unavailable
                ),
                UiState.Size(
                    R.string.bottom_sheet_hearingaid_unavailable_message,
                    R.id.hearingaid_unavailable_button
                ),
                UiState.Position(
                    stopAction.row,
                    stopAction.column
                )
            )

            // The read-only list is passed as is; its three entries keep the order written above.
            return ContextSheetViewModel(states)
        }

        /**
         * Creates an [ActionHandle] when the DigaidError is not found by the Bluetooth Adapter.
         */
        fun createNetworkErrorResult(
            stopAction: StopAction,
            deviceOrientation: DeviceOrientation
        ): ActionHandle {
            // Lookup first; a missing (side, product) pair throws before either fragment exists.
            val errorMapping = getErrorMapping(deviceOrientation)

            // Setup image with the mapping's own padding: 125 for NEOXSPRO, VOLTMAX and VOLTMAX2,
            // 0 for CORE.
            val drawable = InstructionImageFragment.newInstance(
                params = ItemParams(
                    imageSrc = errorMapping.notFoundDrawableSetup,
                    animated = false,
                    padding = errorMapping.notFoundDrawableSetupPadding
                )
            )

            // Title and battery panel both use the not-found fields; the panel adds the no-battery
            // row only when the aid type reports batteryPowered as true.
            val resetSheetFragment = ResetSheetFragment.newInstance(
                bottomSheetState = buildNotFoundBatteryPanel(errorMapping, stopAction),
                titleId = errorMapping.notFoundErrorFragmentViewId
            )

            // Image fragment first, sheet second, as in the other results.
            return ActionHandle(drawable, resetSheetFragment)
        }

        /**
         * Builds the generic result when no hearing aid could be found.
         */
        fun createGenericNotFoundResult(
            stopAction: StopAction,
            deviceOrientation: DeviceOrientation
        ): ActionHandle {
            // The mapping is used only for its setup drawable and title id; the panel text below
            // is generic.
            val errorMapping = getErrorMapping(deviceOrientation)

            // Padding is fixed at 125 here, so a CORE aid gets 125 in this result even though its
            // mapping holds 0 and createNetworkErrorResult passes 0.
            val drawable = InstructionImageFragment.newInstance(
                params = ItemParams(
                    imageSrc = errorMapping.notFoundDrawableSetup,
                    animated = false,
                    padding = 125
                )
            )

            // Same not-found title id as createNetworkErrorResult, so the two results differ in
            // panel content and image padding only.
            val resetSheetFragment = ResetSheetFragment.newInstance(
                bottomSheetState = buildGenericNotFoundPanel(stopAction),
                titleId = errorMapping.notFoundErrorFragmentViewId
            )

            // Returns the pair in the same image-then-sheet order.
            return ActionHandle(drawable, resetSheetFragment)
        }

        /**
         * Creates an [InstructionImageFragment] depending on the [orientation].
         */
        fun createOrientationParams(orientation: Orientation): InstructionImageFragment {
            // Throws through getOrientationMapping if the orientation and aid type have no entry;
            // for Orientation.both on CORE the image is lift_left, the same as leftEar.
            val params = getOrientationMapping(orientation)
            // Only dashboardPowerDrawable is used; no padding is passed, so the ItemParams default
            // applies.
            return InstructionImageFragment.newInstance(
                params = ItemParams(imageSrc = params.dashboardPowerDrawable, animated = false)
            )
        }

        /**
         * Shows the error resources on the dashboard, escalating with the number of load attempts.
         */
        fun applyError(dashboardVM: AidDashboardViewModel, error: AidError) {
            // Looked up before any branch, so an unmapped side throws without touching any
            // dashboard field.
            val errorMapping = getErrorMapping(error.deviceOrientation)

            // Checked from the highest threshold down because the conditions overlap: 4 or more
            // attempts lands here, exactly 3 goes to the next branch, 2 or fewer to the last.
            if (dashboardVM.loadAttempts.get() > 3) {
                // Only this level changes visibility: aid info and retry shown, program and
                // battery-powered views hidden. The lower levels leave these four fields as they
                // were.
                dashboardVM.aidInfoVisibility.set(View.VISIBLE)
                dashboardVM.retryVisibility.set(View.VISIBLE)
                dashboardVM.programVisibility.set(View.GONE)
                dashboardVM.batteryPoweredVisibility.set(View.GONE)
                // batteryReadingVisibility is given a string resource id and
                // programReadingVisibility a drawable id; at this level the text is the fixed
                // unavailable string for every side and product.
                dashboardVM.batteryReadingVisibility.set(R.string.bottom_sheet_hearingaid_unavailable)
                dashboardVM.programReadingVisibility.set(
                    errorMapping.notFoundDrawable)
            } else if (dashboardVM.loadAttempts.get() > 2) {
                // Exactly 3 attempts shows the side-specific not-found message, for example
                // bottom_sheet_aid_not_providing_battery_rightear for (right, VOLTMAX).
                dashboardVM.batteryReadingVisibility.set(errorMapping.notFoundMessage)
                dashboardVM.programReadingVisibility.set(errorMapping.notFoundDrawable)
            } else {
                // Earlier attempts show the generic never-provided message; all three levels set
                // the same notFoundDrawable image.
                dashboardVM.batteryReadingVisibility.set(errorMapping.notFoundGenericMessage)
                dashboardVM.programReadingVisibility.set(errorMapping.notFoundDrawable)
            }
        }
    }
}
