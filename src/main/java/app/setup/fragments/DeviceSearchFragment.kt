/*
 * On each resume, scans for the hearing aid on the side named in the fragment arguments. Each
 * emission is delayed three seconds on the main thread and then turned into that aid's information
 * stream. A found Device advances the setup flow. The subscription ends when the fragment pauses,
 * so every resume starts a new scan. Scan errors are logged, reported to analytics and mapped by
 * reason to an instruction screen from the left or right presets. A per-instance counter shows a
 * repeated-failure screen on every fifth error.
 */
package app.setup.fragments

import android.os.Bundle
import android.widget.Button
import androidx.core.os.bundleOf
import app.action.StopActionProvider
import app.analytics.AnalyticsEvent
import app.analytics.StopAction
import app.di.InjectorHolder
import app.instructions.ActionHandle
import app.lifecycle.LifecycleEvent
import app.lifecycle.bindUntil
import app.logging.Logger
import app.presets.LeftOrientationPresets
import app.presets.RightOrientationPresets
import app.setup.SetupMenuFragment
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.ViewModelHelper
import com.lorlerio.app.R
import com.lorlerio.core.errors.CoreError
import com.lorlerio.core.errors.CoreErrorReason
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.HearingAidDeviceInfo
import java.util.concurrent.TimeUnit
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import com.lorlerio.core.interfaces.getRepositories
import com.lorlerio.core.interfaces.getDeviceRepository
import com.lorlerio.core.interfaces.getCustomerRepository

class DeviceSearchFragment : SetupMenuFragment() {
    /**
     * Counts scan errors for this fragment instance across resumes. onScanError shows the
     * repeated-failure screen once the count passes 4 and then resets it to 0.
     */
    private var errorCount = 0

    override fun onResume() {
        super.onResume()
        // A new scan starts on every resume because bindUntil drops the previous subscription at
        // PAUSE.
        startScan()
    }

    override fun renderViewForCurrentState(viewModel: ContextSheetViewModel) {
        super.renderViewForCurrentState(viewModel)
        // Buttons are bound after the base render, so the lookup runs against the views that were
        // just rendered.
        bindButtonListeners()
    }

    override val rootViewId: Int get() {
        val orientation = getOrientation()
        // The when has no else branch, so it must cover every DeviceOrientation value. Each side
        // picks its own single-aid layout.
        val layout = when (orientation) {
            DeviceOrientation.left -> R.id.fragment_instruction_one_aid_left
            DeviceOrientation.right -> R.id.fragment_instruction_one_aid_right
        }

        return layout
    }

    override fun bindButtonListeners() {
        // Both lookups are null-safe. If the info slot has no view or no search_back button, no
        // listener is set.
        binding.infoSlot.view?.findViewById<Button>(R.id.search_back)
            ?.setOnClickListener { flowRequest.back() }
    }

    private fun findMacAddress(): String? {
        // Queries the device repository with the opposite orientation and the current customer. It
        // returns null when no device is found.
        val otherAid = getOrientation().other
        val myDevice =
            InjectorHolder.getInjector().getRepositories().getDeviceRepository()
                .findDevice(otherAid, InjectorHolder.getInjector().getRepositories().getCustomerRepository().currentCustomer())
                ?: return null

        return (myDevice.device_info as HearingAidDeviceInfo).macAddress
    }

    private fun getOrientation(): DeviceOrientation {
        // Requires the orientation stored by newInstance under the class's simple name. If the
        // argument is missing, the non-null cast throws.
        return arguments?.getSerializable(DeviceOrientation::class.java.simpleName) as DeviceOrientation
    }

    /**
     * Holds zero or one address: the opposite aid's MAC when it is known, otherwise an empty list.
     * The list is recomputed on each access.
     */
    private val macAddresses: List<String>
        get() {
            val result = emptyList<String>().toMutableList()
            val hearingAidAddress = findMacAddress()
            if (hearingAidAddress != null) {
                result += hearingAidAddress
            }

            return result
        }

    private fun getStopAction(): StopAction {
        // Requires the StopAction argument stored by newInstance. If it is missing, the non-null
        // cast throws.
        return arguments?.getSerializable(StopAction::class.java.simpleName) as StopAction
    }

    private fun showInstructionWithEvent(
        instructionView: ActionHandle,
        mpEvent: AnalyticsEvent,
        incrementErrorCounter: Boolean
    ) {
        // Callers pass true for not-found, bonding and connection errors and false for multiple
        // devices. The user property therefore counts only the first three.
        if (incrementErrorCounter) {
            mixpanelAPI.incrementPeopleProperty(
                AnalyticsEvent.UserProperty.Connection_error_counter
            )
        }
        mixpanelAPI.logEvent(mpEvent)
        flowRequest.show(instructionView)
    }

    /**
     * Kept as fields so every scan subscription receives the same callback objects.
     */
    private val onDeviceFoundAction = Action1<Device> { device ->
        onDeviceFound(device)
    }

    private val onErrorAction = Action1<Throwable> { error ->
        onScanError(error)
    }

    private fun startScan() {
        val aidService = aidService
        val orientation = getOrientation()
        val scanProducts =
            configurationService.getScannableProducts(getOrientation())
        val devices: List<String> = macAddresses
        val scheduler = AndroidSchedulers.mainThread()

        // Pairs using the known MAC list and delays each result three seconds on the main-thread
        // scheduler. It then switches to each aid's information stream.
        aidService.pairRequiredAids(orientation, scanProducts, devices, scheduler).delay(3, TimeUnit.SECONDS, scheduler)
            .flatMap(IAid::aidInformation)
            .bindUntil(this, LifecycleEvent.PAUSE)
            .subscribe(onDeviceFoundAction, onErrorAction)
    }

    private fun onDeviceFound(device: Device) {
        mixpanelAPI.logEvent(
            AnalyticsEvent.ParameterizedEvent.HearingAidPaired(getOrientation())
        )

        configurationService.attemptedBtReset(false, true)
        // Hands the found Device to the next step under its class's simple name.
        flowRequest.nextWithArgument(Bundle().apply { putSerializable(Device::class.java.simpleName, device) })
    }

    private fun onScanError(e: Throwable) {
        Logger.log("${e}")

        // A failure that is not a CoreError goes to the outer else branch. It is reported as a
        // connection error carrying the exception text and orientation.
        if (e is CoreError) {
            when (e.reason) {
                CoreErrorReason.multipleDevicesFound -> {
                    showInstructionWithEvent(
                        selectOrientationArt(getOrientation()).createMultipleDevicesAction(
                            getStopAction(),
                            getOrientation()
                        ),
                        AnalyticsEvent.NamedEvent.MultipleAidsFound, false
                    )
                }
                CoreErrorReason.productNotFound -> {
                    showInstructionWithEvent(
                        selectOrientationArt(getOrientation()).createNotFoundAction(
                            getStopAction(),
                            getOrientation()
                        ),
                        AnalyticsEvent.NamedEvent.NoAidsFound, true
                    )
                }
                // Only logged. No instruction is shown, but the error still counts toward
                // errorCount below.
                CoreErrorReason.zeroSerialNumber -> {
                    mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.ZeroSerialNumberCaught)
                }
                // Shown directly instead of through showInstructionWithEvent, so the
                // connection-error user property is not incremented.
                CoreErrorReason.scanningTooFrequently -> {
                    mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.ScanningTooFrequently)
                    flowRequest.show(
                        selectOrientationArt(getOrientation())
                            .createScanningTooFrequentlyAction(getStopAction(), getOrientation())
                    )
                }
                else -> {
                    // Any other CoreError reason shows the not-found instruction and logs a
                    // bonding error with the reason's cause.
                    showInstructionWithEvent(
                        selectOrientationArt(getOrientation()).createNotFoundAction(
                            getStopAction(),
                            getOrientation()
                        ),
                        AnalyticsEvent.ParameterizedEvent.BluetoothBondingError(e.reason.cause),
                        true
                    )
                }
            }
        } else {
            showInstructionWithEvent(
                selectOrientationArt(getOrientation()).createNotFoundAction(
                    getStopAction(),
                    getOrientation()
                ),
                AnalyticsEvent.ParameterizedEvent.BluetoothConnectionError(
                    e.toString(),
                    getOrientation()
                ),
                true
            )
        }

        // Runs after every error, including the logged-only ones. For example, the fifth error
        // moves errorCount from 4 to 5, shows the repeated-failure screen over the earlier one and
        // resets the count to 0.
        if (++errorCount > 4) {
            errorCount = 0
            flowRequest.show(
                selectOrientationArt(getOrientation())
                    .createRepeatedFailureAction(getStopAction(), getOrientation())
            )
        }
    }

    companion object {
        private fun selectOrientationArt(orientation: DeviceOrientation): StopActionProvider {
            // Left maps to LeftOrientationPresets, and any other orientation maps to
            // RightOrientationPresets.
            return if (orientation == DeviceOrientation.left) LeftOrientationPresets else RightOrientationPresets
        }

        fun newInstance(
            deviceOrientation: DeviceOrientation,
            stopAction: StopAction
        ): DeviceSearchFragment {
            val fragment = DeviceSearchFragment()
            // Stores the preset's primary config under ViewModelHelper.FILE_NAME, plus the
            // orientation and stop action that getOrientation and getStopAction read back.
            fragment.arguments =
                bundleOf(
                    ViewModelHelper.FILE_NAME to selectOrientationArt(deviceOrientation).primaryConfig,
                    DeviceOrientation::class.java.simpleName to deviceOrientation,
                    StopAction::class.java.simpleName to stopAction
                )
            return fragment
        }
    }
}
