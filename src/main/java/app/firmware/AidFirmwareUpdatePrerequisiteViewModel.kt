/*
 * Checks, as one Rx chain, whether the hearing aids may start a firmware update, and emits a value
 * if so or ends with an error otherwise. The steps run in order: the aids' own battery, the phone
 * battery, the latest firmware release against the devices' versions, then a product-specific step
 * that checks or stores tuning hashes in shared preferences. resolveMessageId keeps a call counter
 * so that repeated failures can switch to a Bluetooth error message.
 */
package app.firmware

import com.lorlerio.app.R

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import app.di.InjectorHolder
import app.errors.AidErrors
import app.fitting.DallaLinLoader
import app.viewmodels.BaseViewModel
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IUpdatableAid
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Product
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.firmware.FirmwareRelease
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.core.model.products.VOLTMAX
import java.util.Locale
import rx.Observable

class AidFirmwareUpdatePrerequisiteViewModel : BaseViewModel() {

    /**
     * Counts calls to resolveMessageId and is never reset, so it keeps growing for the life of
     * this instance.
     */
    private var attempts = 0

    /**
     * Each step runs only after the previous one emits, and any AidErrors or Exception thrown
     * along the way ends the chain as an error. The firmware step emits the configured product,
     * and that product chooses the last step.
     */
    fun loadPrerequisites(context: Context): Observable<Any> {
        return loadFirstHearingAidGroup()
                .flatMap { checkBatteryLevel(context) }
                .flatMap { loadFirmwareUpgrades() }
                .flatMap { loadPrerequisitesFor(it as Product) }
    }

    /**
     * Reads the battery of every aid in the group through BatteryFunction, keeps only the first
     * combined value and checks each side.
     */
    private fun loadFirstHearingAidGroup(): Observable<Any?> {
        val norveRo = InjectorHolder.injector().hearingAidService.norveRo
        return norveRo
                .flatMap { it.combine(BatteryFunction) }
                .first()
                .map { checkTuningLevels(it) }
    }

    /**
     * A side with no value is skipped. For example, a right value of 0.3 throws TimeoutError(0.3),
     * while 0.5 passes.
     */
    private fun checkTuningLevels(it: AidGroupValue<Float>) {
        with(it) {
            val right = rightValue?.let { (it.second as Number).toFloat() }
            if (right != null && right < 0.5) throw AidErrors.TimeoutError(right)
            val left = leftValue?.let { (it.second as Number).toFloat() }
            if (left != null && left < 0.5) throw AidErrors.TimeoutError(left)
        }
        Observable.just(Unit)
    }

    /**
     * Registering a null receiver only reads the sticky battery broadcast, and if there is none
     * the check passes. A level of 19 throws ConnectionError(19), while 20 passes.
     */
    private fun checkBatteryLevel(context: Context): Observable<Any> {
        val intent: Intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                ?: return Observable.just(Unit)
        // A missing level extra reads as -1 and fails the check as well
        val currentLevel = intent.getIntExtra("level", -1)
        if (currentLevel < 20) throw AidErrors.ConnectionError(currentLevel)
        return Observable.just(Unit)
    }

    private object BatteryFunction : Function1<IAid, Observable<Float>> {
        override fun invoke(it: IAid) = it.battery()
    }

    /**
     * Needs both the aid type and the orientation to be set. Each release is first checked by
     * requireFirmwareUpdate, which errors when no device needs it, and is then mapped to the
     * configured product.
     */
    private fun loadFirmwareUpgrades() = InjectorHolder.injector().configurationService.aidType?.let { type ->
        val orientation = InjectorHolder.injector().configurationService.orientation ?: throw Exception("Orientation not set to load devices!")
        val customer = InjectorHolder.injector().repositories.customerRepository.currentCustomer()
        val firmwareDevices = InjectorHolder.injector().repositories.deviceRepository.devicesFor(orientation, customer)
        fetchFirmwareReleases(firmwareDevices).doOnNext { requireFirmwareUpdate(firmwareDevices, it as FirmwareRelease) }.map { selectProduct(type, it as FirmwareRelease) }
    } ?: throw Exception("Product not found")

    /**
     * Requests the latest release for the lowercased model, starting from the oldest software
     * version among the devices. Throws when the type or that version is missing.
     */
    private fun fetchFirmwareReleases(firmwareDevices: List<Device>): Observable<FirmwareRelease> {
        val type = InjectorHolder.injector().configurationService.aidType?.model?.lowercase(Locale.US) ?: throw Exception("Missing the type of aid to upgrade!")
        val aidFirmwareRepository = InjectorHolder.injector().repositories.aidFirmwareRepository
        return aidFirmwareRepository.fetchLatestRelease(type, Device.oldestSoftwareVersion(firmwareDevices)
                ?: throw Exception("The device software_version is null!"))
    }

    private fun requireFirmwareUpdate(firmwareDevices: List<Device>, latestFirmware: FirmwareRelease) {
        if (!anyDeviceNeedsUpdate(firmwareDevices, latestFirmware)) throw AidErrors.UnsupportedError()
    }

    /**
     * Returns true at once when configuration forces an update. Otherwise it returns true if at
     * least one non-null device's semantic version, checked with its orientation, needs the given
     * release.
     */
    private fun anyDeviceNeedsUpdate(firmwareDevices: List<Device?>, latestFirmware: FirmwareRelease): Boolean {
        if (InjectorHolder.injector().configurationService.aidsNeedFirmwareUpdate) return true
        var needsUpdate = false
        for (device in firmwareDevices) {
            if (device != null && Device.firmwareNeedsUpdate(device.metadata!!.orientation!!, Device.semanticSoftwareVersion(device.product, device.software_version), latestFirmware)) {
                needsUpdate = true
            }
        }
        return needsUpdate
    }

    private fun selectProduct(aidType: Product, latestFirmware: FirmwareRelease) = aidType

    /**
     * VOLTMAX aids check their stored tuning hashes against fittings. Every other product loads
     * fittings, but only after DallaLin has completed.
     */
    private fun loadPrerequisitesFor(product: Product) = when (product) {
        is VOLTMAX -> loadUpdatableAids()
        else -> loadDallaLinFittings()
    }

    /**
     * Takes the first updatable group, reads each aid's tuning hash, then checks each hash for its
     * side. The final value is discarded.
     */
    private fun loadUpdatableAids() = InjectorHolder.injector().hearingAidService.updatableAidGroup
            .first()
            .flatMap { it.combine(TuningHashFunction) }
            .flatMap { it.combineWithTuningHash() }
            .map { it.emptyResult() }

    /**
     * Any status other than Completed goes straight to a single Unit. Otherwise it fetches hearing
     * tests, then the customer's fittings for the current orientation, and stores their ids as
     * tuning hashes.
     */
    private fun loadDallaLinFittings() = InjectorHolder.injector().configurationService.dallaLinStatus.takeIf { it == DallaLinStatus.Completed }?.let {
        val currentCustomer = InjectorHolder.injector().repositories.customerRepository.currentCustomer()
        val currentOrientation = InjectorHolder.injector().configurationService.orientation ?: throw Exception("Orientation not set!")
        DallaLinLoader().fetchHearingTests()
                .flatMap { currentCustomer.fetchFittingsFor(currentOrientation, it as? Boolean) }
                .doOnNext { it.saveTuningHashes() }
                .map { it.emptyResultFor() }
    } ?: Observable.just(Unit)

    private fun Customer.fetchFittingsFor(currentOrientation: Orientation, fetchTrainings: Boolean?) =
            InjectorHolder.injector().repositories.fittingRepository.fetchFittings(this, currentOrientation.searchFriendly)

    private object TuningHashFunction : Function1<IUpdatableAid, Observable<String>> {
        override fun invoke(it: IUpdatableAid) = it.readTuningHash()
    }

    private fun AidGroupValue<String>.combineWithTuningHash() = combine { tuningHash: String, orientation: DeviceOrientation -> fetchFittingForTuning(tuningHash, orientation) }
    private fun AidGroupValue<*>.emptyResult() {}

    /**
     * Takes the first fitting for each side and stores its id as that side's tuning hash. A side
     * with no fitting, or a null list, leaves the stored hash unchanged.
     */
    private fun List<Fitting>?.saveTuningHashes() {
        val leftTuningHash = this?.firstOrNull { it.orientation() == DeviceOrientation.left }
        leftTuningHash?.let { InjectorHolder.injector().sharedPreferencesService.preferences.aidUpdateLeftTuningHash = leftTuningHash.id.toString() }
        val rightTuningHash = this?.firstOrNull { it.orientation() == DeviceOrientation.right }
        rightTuningHash?.let { InjectorHolder.injector().sharedPreferencesService.preferences.aidUpdateRightTuningHash = rightTuningHash.id.toString() }
    }

    private fun List<Fitting>.emptyResultFor() {}

    private fun fetchFittingForTuning(tuningHash: String, orientation: DeviceOrientation): Observable<Unit> = tuningHash.loadFittingByHash(orientation)

    // The tuning hash holds a fitting id; empty, non-numeric or -1 means there is none to check
    private fun String.loadFittingByHash(orientation: DeviceOrientation): Observable<Unit> {
        // For example, "123" fetches fitting 123. A matching id saves "123" for this side, while a
        // different or null fitting fails with PairingError.
        val isNumber = TextUtils.isDigitsOnly(this)
        // A digit-only string too long for a Long makes toLong() throw NumberFormatException.
        return if (isEmpty() || !isNumber || toLong() == -1L) Observable.just(Unit)
        else InjectorHolder.injector().repositories.fittingRepository.fetchFittingById(toLong())
                .map { fittingIdMatches(it) }
                .doOnNext { saveTuningHash(orientation) }
                .map { }
    }

    /**
     * Compares the fetched fitting's id with this hash read as a number; a null fitting never
     * matches.
     */
    private fun String.fittingIdMatches(it: Fitting?) = (it?.id == toLong()).also { if (!it) throw AidErrors.PairingError() }

    /**
     * Only the left and right orientations are stored; any other orientation saves nothing.
     */
    private fun String.saveTuningHash(orientation: DeviceOrientation) {
        if (orientation == DeviceOrientation.right) InjectorHolder.injector().sharedPreferencesService.preferences.aidUpdateRightTuningHash = this
        if (orientation == DeviceOrientation.left) InjectorHolder.injector().sharedPreferencesService.preferences.aidUpdateLeftTuningHash = this
    }

    /**
     * The first three calls return default. From the fourth call on, attempts is 4 or more and the
     * Bluetooth error string is returned.
     */
    fun resolveMessageId(default: Int): Int {
        return if (++this.attempts < 4) default
        else R.string.update_toast_bluetooth_error
    }
}
