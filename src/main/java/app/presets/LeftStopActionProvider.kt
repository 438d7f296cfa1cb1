package app.presets

import app.action.StopActionProvider
import app.viewmodels.ContextSheetViewModel

/**
 * The left aid's StopActionProvider as DeviceSetupFragment names it: the same sheets as
 * LeftOrientationPresets.
 */
object LeftStopActionProvider : StopActionProvider() {
    override val primaryConfig: ContextSheetViewModel
        get() = LeftOrientationPresets.primaryConfig

    override val secondaryConfig: ContextSheetViewModel
        get() = LeftOrientationPresets.secondaryConfig
}
