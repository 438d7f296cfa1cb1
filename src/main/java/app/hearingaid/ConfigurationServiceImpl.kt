/*
 * Tracks the user's hearing-aid setup and turns it into live aid connections. Orientation, aid
 * type, hearing-test status and flags are kept in the device store and shared preferences, while
 * device records go through the injected repositories. Changes to orientation are pushed through a
 * publish subject, so aids() can re-read the orientation and switch to a new Bluetooth connection
 * stream. remember and forget update the stored devices and hearing-test status, and may change
 * the orientation. Analytics super properties are updated along the way.
 */
package app.hearingaid

import android.content.Context
import android.net.ConnectivityManager
import android.view.accessibility.AccessibilityManager
import app.analytics.AnalyticsEvent
import app.di.injector
import app.util.ErrorFormatter
import app.util.safeSubscribe
import com.lorlerio.app.interfaces.IConfigurationService
import com.lorlerio.app.interfaces.IMixpanelAPI
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IAidGroup
import com.lorlerio.core.interfaces.IBluetoothAidService
import com.lorlerio.core.model.aids.AidGroup
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Product
import com.lorlerio.core.model.devices.Capability
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.HearingAidDeviceInfo
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.core.model.hearingtestresults.DallaLinResult
import com.lorlerio.core.model.products.CORE
import com.lorlerio.core.model.products.MDHEARINGCORE
import com.lorlerio.core.model.products.NEOXSPRO
import com.lorlerio.core.model.products.VOLTMAX
import com.lorlerio.core.model.products.VOLTMAX2
import com.lorlerio.core.preferences.IDeviceStoreService
import rx.Observable
import rx.Scheduler
import rx.subjects.PublishSubject as RxPublishSubject
import com.lorlerio.app.interfaces.setOrientation
import com.lorlerio.app.interfaces.setDallaLinStatus

/**
 * Keep track of whether the user has a set of hearing aids configured.
 * Observing the changes via [aidConfigurationChanged].
 */
internal class ConfigurationServiceImpl(
    private val deviceStoreService: IDeviceStoreService,
    private val aidService: IBluetoothAidService,
    private val mixpanelAPI: @JvmSuppressWildcards IMixpanelAPI
) : IConfigurationService {

    /**
     * Falls back to NoActionTaken when the store holds no status, so callers never see null.
     */
    override var dallaLinStatus: DallaLinStatus
        get() = deviceStoreService.dallaLinStatus ?: DallaLinStatus.NoActionTaken
        set(value) {
            deviceStoreService.dallaLinStatus = value
        }

    /**
     * True only for Skipped or ConfigurationChanged; Completed and NoActionTaken count as not
     * incomplete.
     */
    override fun dallaLinIncomplete(): Boolean =
        dallaLinStatus == DallaLinStatus.Skipped || dallaLinStatus == DallaLinStatus.ConfigurationChanged


    override var tipChanged: Boolean
        get() = deviceStoreService.tipChanged
        // Delegates to the local device store
        set(tipChanged) {
            deviceStoreService.tipChanged = tipChanged
        }

    /**
     * Publish subjects give subscribers only the values emitted after they subscribe; lazy
     * creation defers building each one until first use.
     */
    private val accessTokenSubject: RxPublishSubject<Boolean> by lazy { createAccessTokenSubject() }
    private val aidConfigurationSubject: RxPublishSubject<Orientation?> by lazy { createAidConfigurationSubject() }

    /**
     * Remembers whether the previous call reported an attempt, so a later call can tell whether
     * that reset worked.
     */
    private var lastBtResetAttempted = false
    /**
     * Example: attemptedBtReset(true, x) logs ResetBluetoothConnections and stores true; a
     * following attemptedBtReset(false, true) logs ResetBluetoothConnectionsWorked and stores
     * false. A call with false after a false logs nothing.
     */
    override fun attemptedBtReset(attempted: Boolean, succeeded: Boolean) {
        lastBtResetAttempted = if (attempted) {
            mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.ResetBluetoothConnections)
            attempted
        } else {
            if (lastBtResetAttempted && succeeded) {
                mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.ResetBluetoothConnectionsWorked)
            }
            attempted
        }
    }

    override var aidsNeedFirmwareUpdate: Boolean
        get() = deviceStoreService.aidsNeedFirmwareUpgrade
        set(aidsNeedFirmwareUpdate) {
            deviceStoreService.aidsNeedFirmwareUpgrade = aidsNeedFirmwareUpdate
        }

    /**
     * Any exception from the store is swallowed and reported as no orientation.
     */
    override var orientation: Orientation?
        get() = try {
            deviceStoreService.orientation
        } catch (e: Exception) {
            null
        }
        set(orientation) {
            // Updates the analytics super property and preferences before notifying observers, so
            // aids() reads the new value when it re-maps.
            mixpanelAPI.setSuperProperty(AnalyticsEvent.EventParam.Orientation, orientation?.name)
            injector.sharedPreferencesService.preferences.orientation = orientation
            aidConfigurationSubject.onNext(orientation)
        }

    override val aidType: Product?
        get() = try {
            deviceStoreService.aidType
        } catch (e: Exception) {
            null
        }

    /**
     * Emits Unit on each orientation change without passing the value on; subscribers re-read
     * orientation themselves.
     */
    override val aidConfigurationChanged: Observable<Unit>
        get() = aidConfigurationSubject.asObservable().map { Unit }

    // Observe a hearing aid with the configured orientation
    override fun aids(scheduler: Scheduler): Observable<IAidGroup<*>> {
        // startWith(Unit) makes the stream connect at once for the current orientation.
        // distinctUntilChanged skips repeated orientations, so the connection is not rebuilt
        // needlessly. switchMap drops the previous connection stream when the orientation changes.
        // A null orientation reaches observeAidGroups and hits its IllegalStateException.
        return aidConfigurationChanged.startWith(Unit)
            .map { orientation }
            .distinctUntilChanged()
            .switchMap<IAidGroup<*>> { orientation ->
                observeAidGroups(scheduler, orientation)
            }
    }

    /**
     * Fire-and-forget save of a newly paired device. Throws if the device has no hearing-aid info.
     */
    override fun remember(device: Device) {
        val repositories = injector.repositories
        val customer = repositories.customerRepository.currentCustomer()
        val hearingAidDeviceInfo = device.hearingAidInfo()!!
        val hearingAid = repositories.deviceRepository.findHearingAidDevice(hearingAidDeviceInfo.orientation, customer)

        // If we had a hearing aid and it had a different tip, we invalidate
        // the "completed" hearing test result.
        if (dallaLinStatus == DallaLinStatus.Completed) {
            // hasDifferentTip is also true when no aid is stored for this ear, so a first pairing
            // after a completed test also resets it.
            val hasDifferentTip = hasDifferentTip(device, hearingAid)
            if (hasDifferentTip) {
                setDallaLinStatus(DallaLinStatus.ConfigurationChanged)
                repositories.fittingRepository.reset()
            }
        }
        // Pairing the missing side of a one-ear setup widens it to both ears, e.g. leftEar plus a
        // right device becomes both.
        if (isOppositeEar(device)) {
            setOrientation(Orientation.both)
        }
        repositories.deviceRepository.saveDevice(device, customer)
            .safeSubscribe({ setHearingAidSuperProperties(device, hearingAidDeviceInfo) }, {
                ErrorFormatter.log(it)
                throw it
            })
    }

    /**
     * Same checks as remember, but the caller subscribes to the save (passed true as its third
     * argument) and no analytics super properties are set.
     */
    override fun rememberSynchronously(device: Device): Observable<Device> {
        val repositories = injector.repositories
        val customer = repositories.customerRepository.currentCustomer()
        val hearingAidDeviceInfo = device.hearingAidInfo()!!
        val hearingAid = repositories.deviceRepository.findHearingAidDevice(hearingAidDeviceInfo.orientation, customer)

        // If we had a hearing aid and it had a different tip, we invalidate
        // the "completed" hearing test result.
        if (dallaLinStatus == DallaLinStatus.Completed) {
            val hasDifferentTip = hasDifferentTip(device, hearingAid)
            if (hasDifferentTip) {
                setDallaLinStatus(DallaLinStatus.ConfigurationChanged)
                repositories.fittingRepository.reset()
            }
        }
        if (isOppositeEar(device)) {
            setOrientation(Orientation.both)
        }
        return repositories.deviceRepository.saveDevice(device, customer, true)
    }

    /**
     * Returns Unit at once and changes nothing when no aid is stored for that ear.
     */
    override fun forget(deviceOrientation: DeviceOrientation, scheduler: Scheduler): Observable<Unit> {
        val repositories = injector.repositories
        val hearingAid = repositories.deviceRepository.findHearingAidDevice(deviceOrientation, repositories.customerRepository.currentCustomer()) ?: return Observable.just(Unit)
        val macAddress = (hearingAid.device_info as HearingAidDeviceInfo).macAddress
        repositories.deviceRepository.deleteDevice(hearingAid)
        repositories.fittingRepository.reset()

        // The test status is first marked ConfigurationChanged. A single-ear setup then drops to
        // NoActionTaken, because no aid remains.
        setDallaLinStatus(DallaLinStatus.ConfigurationChanged)

        // Reads the orientation as it was before this call. Forgetting one side of a both-ear
        // setup keeps the other side, e.g. forgetting left sets the right side's orientation.
        when (orientation) {
            null -> {}
            Orientation.leftEar, Orientation.rightEar -> {
                setDallaLinStatus(DallaLinStatus.NoActionTaken)
                deviceStoreService.forgetOrientation()
            }
            Orientation.both -> setOrientation(deviceOrientation.other.orientation)
        }
        // Re-reads orientation after the changes above and notifies observers, so aids() switches
        // to the new setup.
        aidConfigurationSubject.onNext(orientation)
        // The MAC address is captured before the local record is deleted, since it comes from that
        // record.
        return aidService.forget(macAddress).map { }
    }

    override fun setAidType(aidType: Product) {
        injector.sharedPreferencesService.preferences.aidType = aidType
    }

    override fun clearAidType() {
        injector.sharedPreferencesService.preferences.clearAidType()
    }

    /**
     * startWith(false) gives each new subscriber a valid state before any invalidation is
     * published.
     */
    override val accessTokenInvalidated: Observable<Boolean>
        get() = accessTokenSubject.asObservable().startWith(false).map { it }


    override fun meetsConditionsToUseExistingDallaLinResult(orientation: Orientation?): Observable<DallaLinResult?> {
        // Reads the flag through the injected configuration service rather than this instance.
        // Orientation must be non-null past this point or the !! throws.
        if (injector.configurationService.tipChanged) {
            // Tip changed, can not reuse hearing test result
            return Observable.just<DallaLinResult?>(null)
        }
        val repositories = injector.repositories
        val customerRepository = repositories.customerRepository
        val dallaLinResultRepository = repositories.dallaLinResultRepository
        val customer = customerRepository.currentCustomer()

        return dallaLinResultRepository.fetchLocalOrRemote(customer, orientation!!)
    }

    override fun invalidateAccessToken() = accessTokenSubject.onNext(true)

    override fun clearInvalidateAccessToken() = accessTokenSubject.onNext(false)

    /**
     * Prefers the left aid's product and falls back to the right; null when neither is stored.
     */
    override fun deviceProductBrand(): String? {
        val repositories = injector.repositories
        val deviceRepository = repositories.deviceRepository
        val customerRepository = repositories.customerRepository

        deviceRepository.findHearingAidDevice(DeviceOrientation.left, customerRepository.currentCustomer())?.let { hearingAid ->
            return@deviceProductBrand hearingAid.product
        }
        deviceRepository.findHearingAidDevice(DeviceOrientation.right, customerRepository.currentCustomer())?.let { hearingAid ->
            return@deviceProductBrand hearingAid.product
        }
        return null
    }

    /**
     * Returns the manager only when accessibility is enabled, otherwise null.
     */
    override fun accessibilityManager(context: Context): AccessibilityManager? {
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
        return if (accessibilityManager != null && accessibilityManager.isEnabled) {
            accessibilityManager
        } else null
    }

    /**
     * False when there is no active network or the service is not a ConnectivityManager.
     */
    override fun hasConnectivity(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        return if (connectivityManager is ConnectivityManager) {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            activeNetworkInfo?.isConnected == true
        } else false
    }

    /**
     * Defaults to true when there is no current device or it lacks a "personalization" capability.
     */
    override val canPersonalize: Boolean
        get() {
            val device = findCurrentDevice() ?: return true
            val personalizationCapability = device.capabilityFromString("personalization")
            return personalizationCapability?.enabled ?: true
        }

    override fun capability(string: String): Capability? {
        return findCurrentDevice()?.capabilityFromString(string)
    }

    /**
     * The orientation argument is not used. CORE and MDHEARINGCORE scan for each other, and any
     * other aid type, including none, throws.
     */
    override fun getScannableProducts(deviceOrientation: DeviceOrientation): Array<Product> {
        return when (aidType) {
            CORE, MDHEARINGCORE -> arrayOf(CORE, MDHEARINGCORE)
            VOLTMAX -> arrayOf(VOLTMAX)
            VOLTMAX2 -> arrayOf(VOLTMAX2)
            NEOXSPRO -> arrayOf(NEOXSPRO)
            else -> throw Exception("Unselected aid type - can't scan!")
        }
    }

    /**
     * Null without a current customer or orientation. With several devices for the orientation,
     * the first one is used.
     */
    private fun findCurrentDevice(): Device? {
        val repositories = injector.repositories
        val customerRepository = repositories.customerRepository
        val customer = customerRepository.currentCustomerOrNull() ?: return null
        return orientation?.let {
            repositories.deviceRepository.getDevicesForOrientation(it, customer).firstOrNull()
        }
    }

    /**
     * Missing customer, stored aid or MAC address throws while the stream is being built, before
     * any subscription.
     */
    private fun connectToAid(orientation: DeviceOrientation, scheduleOn: Scheduler): Observable<IAid> {
        val repositories = injector.repositories
        val customer = repositories.customerRepository.currentCustomerOrNull() ?: throw Exception("Customer has an orientation but no account - migration in progress?")
        val hearingAid: Device = repositories.deviceRepository.findHearingAidDevice(orientation, customer) ?: throw Exception("No local aid found for orientation $orientation!")

        return aidService.connect(
            hearingAid.hearingAidInfo()?.macAddress ?: throw Exception("Hearing aid was missing its macAddress!"),
            hearingAid.product,
            orientation,
            scheduleOn
        )
    }

    /**
     * True only when a single ear is configured and the device is for the other side.
     */
    private fun isOppositeEar(device: Device): Boolean {
        val deviceInfo = device.device_info as HearingAidDeviceInfo
        val rightEar = orientation == Orientation.leftEar && deviceInfo.orientation == DeviceOrientation.right
        val leftEar = orientation == Orientation.rightEar && deviceInfo.orientation == DeviceOrientation.left
        return rightEar || leftEar
    }

    /**
     * A missing stored aid counts as a different tip. Only a matching tip on an existing aid
     * returns false.
     */
    private fun hasDifferentTip(device: Device, hearingAid: Device?): Boolean {
        if (hearingAid != null) {
            val hasSameTip = (hearingAid.device_info as HearingAidDeviceInfo).tip == (device.device_info as HearingAidDeviceInfo).tip
            if (hasSameTip) {
                return false
            }
        }
        return true
    }

    private fun setHearingAidSuperProperties(device: Device, hearingAidDeviceInfo: HearingAidDeviceInfo) {
        // The aid type falls back to "MISSING" when unset. The serial number must be present or
        // the !! throws.
        injector.mixpanelAPI.setSuperProperty(AnalyticsEvent.EventParam.HEA_type, injector.configurationService.aidType?.product ?: "MISSING")
        when (hearingAidDeviceInfo.orientation) {
            DeviceOrientation.left -> mixpanelAPI.setSuperProperty(AnalyticsEvent.EventParam.Serial_Left, device.serial_number!!)
            DeviceOrientation.right -> mixpanelAPI.setSuperProperty(AnalyticsEvent.EventParam.Serial_Right, device.serial_number!!)
        }
    }

    /**
     * For both ears, combineLatest emits only once each side has connected, then again on every
     * update from either side.
     */
    private fun observeAidGroups(scheduleOn: Scheduler, orientation: Orientation?): Observable<AidGroup<IAid>> {
        return when (orientation) {
            Orientation.leftEar -> connectToAid(DeviceOrientation.left, scheduleOn).map { AidGroup(orientation, it, null) }
            Orientation.rightEar -> connectToAid(DeviceOrientation.right, scheduleOn).map { AidGroup(orientation, null, it) }
            Orientation.both -> Observable.combineLatest(connectToAid(DeviceOrientation.left, scheduleOn), connectToAid(DeviceOrientation.right, scheduleOn)) { left, right ->
                AidGroup(orientation, left, right)
            }
            else -> throw IllegalStateException("Orientation has not been configured.")
        }
    }

    private fun createAccessTokenSubject(): RxPublishSubject<Boolean> {
        return RxPublishSubject.create()
    }

    private fun createAidConfigurationSubject(): RxPublishSubject<Orientation?> {
        return RxPublishSubject.create()
    }
}
