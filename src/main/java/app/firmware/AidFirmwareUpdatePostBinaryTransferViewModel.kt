/*
 * Runs the steps that follow a firmware binary transfer to one hearing aid and reports progress
 * through a LiveData state. The caller calls reset with the aid's side, hands over left and right
 * fittings, then calls startUpdate. startUpdate chains four Rx steps: rewrite the serial number,
 * read back and store the released software version, refresh the device record, and re-apply the
 * fitting if the aid is personalized. An error logs itself and posts Failed, while completion
 * clears that side's tuning hash and posts PostTransferTasksSuccess.
 */
package app.firmware

import android.view.WindowManager

import androidx.lifecycle.MutableLiveData

import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.models.FirmwareUpdateState
import app.utils.ErrorFormatter
import app.utils.retryWithDelay
import app.utils.subscribeSafely
import app.viewmodels.BaseViewModel

import com.lorlerio.app.activities.settings.firmware.AidFirmwareUpdateActivity
import com.lorlerio.core.interfaces.IFittableAidGroup
import com.lorlerio.core.interfaces.IUpdatableAidGroup
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.fittings.Fitting

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import com.lorlerio.core.preferences.getPreferences

class AidFirmwareUpdatePostBinaryTransferViewModel : BaseViewModel() {
    @Transient
    private var subscription: Subscription? = null

    @Transient
    private var error: Throwable? = null

    /**
     * The side being updated, set only by reset. It chooses both the fitting to reapply and the
     * tuning hash to clear.
     */
    var orientation: DeviceOrientation? = null
        private set

    private var leftFitting: Fitting? = null
    private var rightFitting: Fitting? = null

    /**
     * Starts at Awaiting. reset swaps in a new MutableLiveData, so observers of the old object see
     * no later posts.
     */
    @Transient
    var state = MutableLiveData(FirmwareUpdateState.Awaiting)
        private set

    /**
     * Picks the stored fitting for the current side. A missing fitting or a null side throws, and
     * inside the fit step that ends the chain through onError.
     */
    private val fittingToReapply: Fitting
        get() {
            return when (orientation) {
                DeviceOrientation.left -> leftFitting ?: throw Exception("We don't have a $orientation fitting to reapply!")
                DeviceOrientation.right -> rightFitting ?: throw Exception("We don't have a $orientation fitting to reapply!")
                else -> throw Exception("We don't have a $orientation fitting to reapply!")
            }
        }

    /**
     * Error path of startUpdate. postValue lets it run off the main thread.
     */
    private fun handleFailure(it: Throwable) {
        this.recordError(it)
        this.state.postValue(FirmwareUpdateState.Failed)
    }

    /**
     * Success path of startUpdate, reached only after all four steps complete.
     */
    private fun finishPostTransferTasks() {
        this.clearTuningHash()
        this.state.postValue(FirmwareUpdateState.PostTransferTasksSuccess)
    }

    private fun logSoftwareVersion(device: Device, refreshedDevice: Device?) {
        device.software_version
        val newFirmwareVersion: String = device.software_version ?: "software_version missing?"
        InjectorHolder.injector.mixpanelAPI.logEvent(
            AnalyticsEvent.ParameterizedEvent.NewFirmwareVersionSaved(
                newFirmwareVersion
            )
        )
    }

    private fun logSerialNumber(device: Device, b: Boolean?) {
        val serialNumber: String = device.serial_number ?: "missing serial?"
        InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.SerialNumberRewritten(serialNumber))
    }

    private fun updateFirmwareFlag(leftAidNeedUpdate: Boolean, rightAidNeedUpdate: Boolean) {
        InjectorHolder.injector.configurationService.aidsNeedFirmwareUpdate = (leftAidNeedUpdate || rightAidNeedUpdate)
    }

    /**
     * With no side set, nothing is cleared.
     */
    private fun clearTuningHash() {
        when (orientation) {
            DeviceOrientation.left -> InjectorHolder.injector.sharedPreferencesService.getPreferences().aidUpdateLeftTuningHash = null
            DeviceOrientation.right -> InjectorHolder.injector.sharedPreferencesService.getPreferences().aidUpdateRightTuningHash = null
            null -> {}
        }
    }

    /**
     * Call before startUpdate, since orientation decides which fitting and tuning hash are used
     * later.
     */
    fun reset(deviceOrientation: DeviceOrientation) {
        this.state = MutableLiveData(FirmwareUpdateState.Awaiting)
        this.subscription = null
        this.error = null
        this.orientation = deviceOrientation
    }

    fun startUpdate(activity: AidFirmwareUpdateActivity, device: Device) {
        // Keeps the display awake while the steps run.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // concat subscribes to each step only after the previous one completes. For example,
        // software_version is set on device before refreshDeviceInfo starts, and an error in any
        // step skips the rest.
        val updateTasks = Observable.concat(refreshSoftwareVersion(device),
                setSoftwareVersionFromAids(device),
                refreshDeviceInfo(device),
                fitFittableAids(device))
        this.subscription = updateTasks.subscribeSafely(onError = { handleFailure(it) }, onCompleted = { finishPostTransferTasks() })
    }


    private fun fitFittableAids(device: Device): Observable<*> {
        // Takes one aid group and fits it, then passes the step to retryWithDelay with 2 and 10
        // seconds.
        return InjectorHolder.injector.hearingAidService.fittableAidGroup.first().flatMap { fitAidsIfPersonalized(device, this, it) }.retryWithDelay(2, 10L, TimeUnit.SECONDS)
    }

    private fun fitAidsIfPersonalized(device: Device, viewModel: AidFirmwareUpdatePostBinaryTransferViewModel, group: IFittableAidGroup): Observable<*> {
        val aidsUpdateState = InjectorHolder.injector.sharedPreferencesService.getPreferences().aidsUpdateState
        // Refits only when the stored update state marks this device as personalized. Otherwise it
        // emits a single Unit so concat can move on to completion.
        return if (aidsUpdateState != null && aidsUpdateState.aidIsPersonalized(device)) {
            InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.AidRefittedAfterUpdate)
            group.fit(viewModel.orientation ?: throw Exception("Missing device orientation!"), viewModel.fittingToReapply, Program.program0)
        } else {
            InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.AidRefittingSkipped)
            Observable.just(Unit)
        }
    }

    private fun refreshDeviceInfo(device: Device): Observable<*> {
        // Refreshes the device record for the current customer, and each emission logs the version
        // held on device.
        return InjectorHolder.injector.repositories.deviceRepository.refreshDevice(device, InjectorHolder.injector.repositories.customerRepository.customer).map { logSoftwareVersion(device, it) }
    }

    private fun refreshSoftwareVersion(device: Device): Observable<*> {
        // Writes the device's serial number back to its aid, then logs that serial for each write
        // result.
        return InjectorHolder.injector.hearingAidService.updatableAidGroup.first().flatMap { writeSerialNumber(device, it) }.map { logSerialNumber(device, it) }
    }

    private fun setSoftwareVersionFromAids(device: Device): Observable<*> {
        // The second first() keeps only the first combined reading, so this step completes after
        // one value.
        return InjectorHolder.injector.hearingAidService.updatableAidGroup.first().flatMap { combineSoftwareVersions(it) }.first().map { setReleasedSoftwareVersion(device, it) }
    }

    private fun combineSoftwareVersions(group: IUpdatableAidGroup): Observable<AidGroupValue<String>> {
        return group.combine { aid -> aid.readSoftwareVersion() }
    }

    private fun writeSerialNumber(device: Device, group: IUpdatableAidGroup): Observable<Boolean> {
        // Throws if the group has no aid matching device or if device has no serial number, and
        // either error ends the chain at its first step.
        val aid = IUpdatableAidGroup.updatableAidFor(group, device)!!
        val serialNumber = device.serial_number ?: throw Exception("Serial number missing for re-application!!")
        return aid.writeSerialNumber(serialNumber)
    }

    private fun setReleasedSoftwareVersion(device: Device, value: AidGroupValue<String>) {
        // The side comes from the device's own info, not from orientation. That side's version
        // string, the second of its pair, becomes the released version. A device reporting neither
        // side keeps its software_version unchanged.
        if (device.hearingAidInfo()?.orientation == DeviceOrientation.right) {
            device.software_version = Device.releaseSoftwareVersion(device.product, value.rightValue?.second)
            device.software_version
        } else if (device.hearingAidInfo()?.orientation == DeviceOrientation.left) {
            device.software_version = Device.releaseSoftwareVersion(device.product, value.leftValue?.second)
            device.software_version
        }
    }

    fun recordError(it: Throwable?) {
        if (it != null) {
            // Only the top stack frame is reported, giving its file name and line number.
            val causeElement = it.stackTrace[0]
            val element = it.stackTrace[0]
            InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.FirmwareUpdateError(
                    ErrorFormatter.format(it), causeElement?.fileName, element?.lineNumber))
        } else {
            InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.FirmwareUpdateError("Unknown"))
        }
        this.error = it
    }

    fun setLeftFitting(fitting: Fitting?) {
        leftFitting = fitting
    }

    fun setRightFitting(fitting: Fitting?) {
        rightFitting = fitting
    }

    /**
     * Stores whether either aid still needs firmware. It returns true only when neither does,
     * after clearing the firmware repository. For example, (true, false) stores true and returns
     * false.
     */
    fun updateFirmwareNeeded(leftAidNeedUpdate: Boolean, rightAidNeedUpdate: Boolean): Boolean {
        this.updateFirmwareFlag(leftAidNeedUpdate, rightAidNeedUpdate)

        val weNeedToWaitForTheUpdate = leftAidNeedUpdate || rightAidNeedUpdate
        return if (weNeedToWaitForTheUpdate) {
            false
        } else {
            InjectorHolder.injector.repositories.aidFirmwareRepository.clear()
            true
        }
    }
}
