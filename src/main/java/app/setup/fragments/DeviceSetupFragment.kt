/*
 * Remembers the chosen device and advances the setup flow, or logs an error and shows a
 * side-specific fallback action. Each onStart sets the shouldCheckForExistingFittings preference
 * to true and calls configurationService.rememberSynchronously with the device from the arguments.
 * Success calls flowRequest.next(). Failure logs a setup error event and shows the second action
 * built by the left or right StopActionProvider. newInstance stores the provider's
 * secondaryConfig, the orientation and the stopAction in the arguments.
 */
package app.setup.fragments

import androidx.core.os.bundleOf
import app.action.StopActionProvider
import app.analytics.AnalyticsEvent
import app.analytics.StopAction
import app.di.InjectorHolder
import app.presets.LeftStopActionProvider
import app.presets.RightStopActionProvider
import app.rx.subscribeCallbacks
import app.setup.SetupMenuFragment
import app.sheet.ContextSheetViewModel
import app.viewmodels.ViewModelHelper
import com.lorlerio.app.R
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.preferences.setShouldCheckForExistingFittings

/**
 * Remembers the selected L or R device and then moves the setup flow on.
 */
class DeviceSetupFragment : SetupMenuFragment() {

    /**
     * Re-read from the arguments on each access. A missing arguments bundle or entry gives null,
     * and the cast to a non-null Device then throws.
     */
    private val device: Device
        get() = arguments?.getSerializable(Device::class.java.simpleName) as Device

    private val orientation: DeviceOrientation
        get() = arguments?.getSerializable(DeviceOrientation::class.java.simpleName) as DeviceOrientation

    private val stopAction: StopAction
        get() = arguments?.getSerializable(StopAction::class.java.simpleName) as StopAction

    private fun rememberDevice() {
        InjectorHolder.injector.sharedPreferencesService.devices.setShouldCheckForExistingFittings(true)
        configurationService.rememberSynchronously(device).subscribeCallbacks(
                onNext = { onRememberSuccess(it) },
                onError = { onRememberError(it) }
        )
    }

    private fun onRememberSuccess(device: Device) {
        flowRequest.next()
    }

    /**
     * The event text is the error message, or the error's toString() when the message is null.
     */
    private fun onRememberError(error: Throwable) {
        InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.ErrorEvent.SetupError(error.message ?: error.toString()))

        // Rebuilds the fallback from the stored orientation and stopAction and hands it to
        // flowRequest.show.
        orientation.let {
            chooseOrientationView(it).createSecondAction(stopAction, it)
        }.also {
            flowRequest.show(it)
        }
    }

    /**
     * The when has no else branch, so it compiles only if left and right cover every
     * DeviceOrientation value.
     */
    override val rootViewId: Int get() {
        return when (orientation) {
            DeviceOrientation.left -> R.id.instructSetupProfileLDone
            DeviceOrientation.right -> R.id.instructSetupProfileRDone
        }
    }

    /**
     * Button listeners are bound again after every render, not only once.
     */
    override fun renderViewForCurrentState(viewModel: ContextSheetViewModel) {
        super.renderViewForCurrentState(viewModel)
        bindButtonListeners()
    }

    /**
     * onStart runs each time the fragment becomes visible, so the device is remembered again after
     * returning to the screen.
     */
    override fun onStart() {
        super.onStart()
        rememberDevice()
    }

    companion object {

        /**
         * Any value other than left falls to RightStopActionProvider.
         */
        private fun chooseOrientationView(orientation: DeviceOrientation): StopActionProvider {
            return when (orientation) {
                DeviceOrientation.left -> LeftStopActionProvider
                else -> RightStopActionProvider
            }
        }

        fun newInstance(deviceOrientation: DeviceOrientation, stopAction: StopAction): DeviceSetupFragment {

            return DeviceSetupFragment().apply {
                arguments = bundleOf(
                        ViewModelHelper.bundleKey() to chooseOrientationView(deviceOrientation).secondaryConfig,
                        DeviceOrientation::class.java.simpleName to deviceOrientation,
                        StopAction::class.java.simpleName to stopAction
                )
            }
        }
    }

}
