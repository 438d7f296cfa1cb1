/*
 * Exposes the stored pair of hearing aids as one shared stream, derives capability-specific views
 * of it, and drives the setup flow and the removal of paired aids. norveRo defers to
 * createNorveRoGroupObservable, which builds one replayed stream from configurationService and
 * keeps it in norveRoGroupObservable until an error clears it. The five group properties all map
 * that same stream. presentHearingAidSetupFlow stores a new flow in the injector before presenting
 * it. Its Restart outcome calls removeAidsFromDevice, which deletes the stored device records and
 * resets the aids by MAC address.
 */
package app.hearingaid

import app.di.InjectorHolder
import app.analytics.AnalyticsEvent
import app.analytics.BluetoothRequisite
import app.analytics.FlowResult
import app.analytics.StopAction
import app.contracts.subscribeBy

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent

import com.lorlerio.app.R
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.activities.setup.general.AidTypeSelectionActivity
import com.lorlerio.app.interfaces.IHearingAidService
import com.lorlerio.core.interfaces.IAdvancedAudioAid
import com.lorlerio.core.interfaces.IAdvancedAudioAidGroup
import com.lorlerio.core.interfaces.IAidGroup
import com.lorlerio.core.interfaces.IClearTuningHashAidGroup
import com.lorlerio.core.interfaces.IFittableAid
import com.lorlerio.core.interfaces.IFittableAidGroup
import com.lorlerio.core.interfaces.IInSituAid
import com.lorlerio.core.interfaces.IInSituAidGroup
import com.lorlerio.core.interfaces.ITuningHashWriteAid
import com.lorlerio.core.interfaces.IUpdatableAid
import com.lorlerio.core.interfaces.IUpdatableAidGroup
import com.lorlerio.core.model.aids.AdvancedAudioAidGroup
import com.lorlerio.core.model.aids.ClearTuningHashAidGroup
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.FittableAidGroup
import com.lorlerio.core.model.aids.InSituAidGroup
import com.lorlerio.core.model.aids.UpdatableAidGroup
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.devices.HearingAidDeviceInfo

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class HearingAidServiceImpl : IHearingAidService {
    /**
     * defer runs createNorveRoGroupObservable on each subscription, so a stream that was cleared
     * after an error is rebuilt by the next subscriber instead of being fixed when the service is
     * constructed.
     */
    override val norveRo: Observable<IAidGroup<*>> = Observable.defer { createNorveRoGroupObservable() }

    /**
     * Each derived group subscribes through norveRo, so all five share the one cached upstream and
     * see the same latest group.
     */
    override val inSituAidGroup: Observable<IInSituAidGroup> =
            norveRo.map { it.toInSituAidGroup() }

    override val advancedAudioAidGroup: Observable<IAdvancedAudioAidGroup> =
            norveRo.map { it.toAdvancedAudioAidGroup() }

    override val fittableAidGroup: Observable<IFittableAidGroup> =
            norveRo.map { it.toFittableAidGroup() }

    override val updatableAidGroup: Observable<IUpdatableAidGroup> =
            norveRo.map { it.toUpdatableAidGroup() }

    override val clearTuningHashAidGroup: Observable<IClearTuningHashAidGroup> =
            norveRo.map { it.toClearTuningHashAidGroup() }

    /**
     * Setting null makes the next norveRo subscription rebuild from configurationService.
     * Setting another stream makes norveRo serve that one.
     */
    override var norveRoGroupObservable: Observable<IAidGroup<*>>? = null
        set(value) { field = value }

    /**
     * Returns the list unchanged, order kept, in every case but one: when Adapter is listed and an
     * adapter exists, every Adapter entry is removed. Example: Adapter plus one other entry gives
     * just the other entry on a device with an adapter, and both entries on one without.
     */
    override fun checkoutBluetoothRequisites(missing: List<BluetoothRequisite>): List<BluetoothRequisite> {
        // the adapter requisite is dropped when the device has a Bluetooth adapter
        return if (!missing.contains(BluetoothRequisite.Hardware.Adapter) || BluetoothAdapter.getDefaultAdapter() == null) {
            missing
        } else {
            missing.filter { it !is BluetoothRequisite.Hardware.Adapter }
        }
    }

    override fun presentHearingAidSetupFlow(
            context: Activity,
            deviceOrientation: DeviceOrientation
    ) {
        // Completed opens the dashboard. Restart clears the saved setup choices and the paired
        // aids before returning to aid type selection. Stop is rejected, because this flow is
        // built with StopAction.Restart.
        val completionHandler: (FlowResult) -> Unit = { result ->
            when (result) {
                FlowResult.Completed -> {
                    context.window.setAllowEnterTransitionOverlap(true)
                    val intent = Intent(context, AidDashboardActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // NEW_TASK with CLEAR_TASK discards the setup activities, so the dashboard
                    // starts in a fresh task with nothing behind it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    context.startActivity(intent)
                    context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                }
                FlowResult.Restart -> {
                    InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.SetupRestart)
                    // Both saved choices are cleared before removal starts, so they stay cleared
                    // even if the removal fails.
                    InjectorHolder.injector.sharedPreferencesService.devices.forgetAidType()
                    InjectorHolder.injector.sharedPreferencesService.devices.forgetOrientation()
                    // Aid type selection opens whether the removal completes or fails, and the
                    // error itself is not passed on.
                    removeAidsFromDevice().subscribeBy(
                            onError = {
                                context.window.setAllowEnterTransitionOverlap(true)
                                val intent = Intent(context, AidTypeSelectionActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                context.startActivity(intent)
                                context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                            },
                            onCompleted = {
                                context.window.setAllowEnterTransitionOverlap(true)
                                val intent = Intent(context, AidTypeSelectionActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                context.startActivity(intent)
                                context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                            })
                }
                // Thrown inside the handler, this propagates to whoever called
                // cancellationHandler. restartSetupFlow catches such exceptions and opens aid type
                // selection itself.
                FlowResult.Stop -> throw IllegalStateException("Flow completed with result 'Stop' where as we expected 'Completed' or 'Restarted'")
            }
        }

        // The flow is stored in the injector before present runs, so restartSetupFlow can reach it
        // through InjectorHolder. It replaces any flow stored earlier.
        InjectorHolder.injector.hearingAidSetupFlow = HearingAidSetupFlowImpl(deviceOrientation, StopAction.Restart, completionHandler)

        InjectorHolder.injector.hearingAidSetupFlow?.present(context)
    }

    /**
     * Collects the left MAC, then the right, deleting each found device record along the way. With
     * no records it emits Unit at once and skips both the bulk removal and the reset. Example: if
     * only a left aid is stored, there is one identifier, and reset receives that single MAC.
     */
    override fun removeAidsFromDevice(): Observable<Unit> {
        val customer = InjectorHolder.injector.repositories.customerRepository.requireCustomer()
        val identifiers = mutableListOf<String>()
        collectMacAddresses(customer, DeviceOrientation.left, identifiers)
        collectMacAddresses(customer, DeviceOrientation.right, identifiers)

        if (identifiers.isEmpty()) {
            return Observable.just(Unit)
        }

        // This call is made here, before the reset stream is returned and independently of any
        // subscription to it.
        InjectorHolder.injector.repositories.deviceRepository.removeDevices(customer, DeviceTypes.HearingAid)
        return InjectorHolder.injector.aidService.reset(identifiers)
    }

    /**
     * Keeps the orientation and casts each side with as?, so a side that is not an IFittableAid
     * becomes null instead of failing. The four functions below follow the same pattern for their
     * own capability. Example: a fittable left and a non-fittable right give a group with left set
     * and right null.
     */
    private fun IAidGroup<*>.toFittableAidGroup(): IFittableAidGroup =
            FittableAidGroup(
                    orientation = this.orientation,
                    left = this.left as? IFittableAid, right =
            this.right as? IFittableAid)

    private fun IAidGroup<*>.toUpdatableAidGroup(): IUpdatableAidGroup =
            UpdatableAidGroup(
                    orientation = this.orientation,
                    left = this.left as? IUpdatableAid, right =
            this.right as? IUpdatableAid)

    private fun IAidGroup<*>.toInSituAidGroup(): IInSituAidGroup =
            InSituAidGroup(
                    orientation = this.orientation,
                    left = this.left as? IInSituAid, right =
            this.right as? IInSituAid)

    private fun IAidGroup<*>.toAdvancedAudioAidGroup(): IAdvancedAudioAidGroup =
            AdvancedAudioAidGroup(
                    orientation = this.orientation,
                    left = this.left as? IAdvancedAudioAid, right =
            this.right as? IAdvancedAudioAid)

    private fun IAidGroup<*>.toClearTuningHashAidGroup(): IClearTuningHashAidGroup =
            ClearTuningHashAidGroup(
                    orientation = this.orientation,
                    left = this.left as? ITuningHashWriteAid, right =
            this.right as? ITuningHashWriteAid)

    /**
     * Builds the stream once and caches it in the property. share makes one upstream subscription,
     * replay(1) hands the latest group to later subscribers, and autoConnect starts it on the
     * first subscriber. A stream that was set from outside is returned as it is.
     */
    private fun createNorveRoGroupObservable(): Observable<IAidGroup<*>>? {
        if (norveRoGroupObservable == null) {
            // On failure, doOnError empties the cache. Current subscribers still receive the
            // error, but the next norveRo subscription builds a fresh stream.
            norveRoGroupObservable = InjectorHolder.injector.configurationService.aids(AndroidSchedulers
                    .mainThread())
                    .doOnError { clearNorveRoGroupObservable(it) }.share().replay(1).autoConnect()
        }
        return norveRoGroupObservable
    }

    private fun clearNorveRoGroupObservable(it: Throwable) {
        norveRoGroupObservable = null
    }

    /**
     * Adds the stored device's MAC for one side and deletes that record; a side with no record is
     * skipped. The cast assumes device_info is a HearingAidDeviceInfo and throws
     * ClassCastException otherwise.
     */
    private fun collectMacAddresses(
            customer: Customer,
            orientation: DeviceOrientation, identifiers: MutableList<String>
    ) {
        val device = InjectorHolder.injector.repositories.deviceRepository.findDevice(orientation, customer)
                ?: return

        val macAddress = (device.device_info as HearingAidDeviceInfo).macAddress

        identifiers.add(macAddress)
        InjectorHolder.injector.repositories.deviceRepository.deleteDevice(device)
        // looks the device up again after deletion; the result is unused
        InjectorHolder.injector.repositories.deviceRepository.findDevice(orientation, customer).toString()
    }
}
