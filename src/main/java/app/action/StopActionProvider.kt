/*
 * Turns a stop action and a device orientation into an action handle by passing both, unchanged,
 * to ErrorMappings. Each creator is a stateless one-line delegation, so they can be called in any
 * order. Subclasses must supply the two sheet view models, but nothing in this class reads them.
 */
package app.action

import aid.display.ErrorMappings
import com.lorlerio.core.model.aids.DeviceOrientation
import app.analytics.StopAction
import handle.ActionHandle
import sheet.ContextSheetViewModel

abstract class StopActionProvider {
    abstract val primaryConfig: ContextSheetViewModel
    abstract val secondaryConfig: ContextSheetViewModel

    fun createFirstAction(
        stopAction: StopAction,
        deviceOrientation: DeviceOrientation,
    ): ActionHandle = ErrorMappings.firstHandle(stopAction, deviceOrientation)

    fun createSecondAction(
        stopAction: StopAction,
        deviceOrientation: DeviceOrientation,
    ): ActionHandle = ErrorMappings.secondHandle(stopAction, deviceOrientation)

    /**
     * Returns the network error result, and createNotFoundAction below returns this same handle.
     */
    fun createThirdAction(
        stopAction: StopAction,
        deviceOrientation: DeviceOrientation,
    ): ActionHandle = ErrorMappings.createNetworkErrorResult(stopAction, deviceOrientation)

    /**
     * These named cases add no logic of their own: each calls a numbered creator. Editing that
     * creator therefore also changes the case; for example, multiple devices yields
     * createFirstAction's handle.
     */
    fun createNotFoundAction(stopAction: StopAction, deviceOrientation: DeviceOrientation) = createThirdAction(stopAction, deviceOrientation)
    fun createMultipleDevicesAction(stopAction: StopAction, deviceOrientation: DeviceOrientation) = createFirstAction(stopAction, deviceOrientation)
    fun createScanningTooFrequentlyAction(stopAction: StopAction, deviceOrientation: DeviceOrientation) = createSecondAction(stopAction, deviceOrientation)
    fun createRepeatedFailureAction(stopAction: StopAction, deviceOrientation: DeviceOrientation) = createFourthAction(stopAction, deviceOrientation)

    fun createFourthAction(
        stopAction: StopAction,
        deviceOrientation: DeviceOrientation,
    ): ActionHandle = ErrorMappings.fourthHandle(stopAction, deviceOrientation)

    fun createFifthAction(
        stopAction: StopAction,
        deviceOrientation: DeviceOrientation,
    ): ActionHandle = ErrorMappings.thirdHandle(stopAction, deviceOrientation)
}
