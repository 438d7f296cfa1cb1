package app.presets

import app.action.StopActionProvider
import app.viewmodels.ContextSheetViewModel

/**
 * The right aid's StopActionProvider as DeviceSetupFragment names it: the same sheets as
 * RightOrientationPresets.
 */
object RightStopActionProvider : StopActionProvider() {
    override val primaryConfig: ContextSheetViewModel
        get() = RightOrientationPresets.primaryConfig

    override val secondaryConfig: ContextSheetViewModel
        get() = RightOrientationPresets.secondaryConfig
}
