/*
 * Keeps a customer's devices in the local database (through injector.appDatabase.deviceDao()) and
 * in step with the remote API. saveDevice is the central path: it writes the device locally first
 * so it gets a local_id, sends it to the API as a create or an update depending on whether it has
 * a server id, copies local-only fields onto the response, and writes that result back locally. On
 * failure the error is either passed on or logged, and then only the local copy is written.
 * Hearing-aid lookups pick a customer's device by ear side, and orientation uploads run
 * save-and-sync for one or both sides. Remote calls go through withAuthentication from
 * IAuthenticatable, and many one-line members simply delegate to others.
 */
package app.repository

import app.analytics.AnalyticsEvent
import di.injector
import errors.formatMessage
import app.factory.DeviceFactoryHost
import com.lorlerio.app.services.AppFirebaseMessagingService
import com.lorlerio.core.http.api.DeviceResponse
import com.lorlerio.core.http.api.DeviceStoreRequest
import com.lorlerio.core.http.api.DeviceUpdateRequest
import com.lorlerio.core.http.api.DevicesResetRequest
import com.lorlerio.core.http.api.DevicesResetRequestBody
import com.lorlerio.core.interfaces.IApi
import com.lorlerio.core.interfaces.IAuthenticatable
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import rx.Observable

class DeviceRepository(private val api: IApi) : IAuthenticatable {

    /**
     * Save device to local storage (create or update locally depending on local id)
     */
    fun saveLocal(device: Device, customer: Customer): Observable<Device> {
        // A row with the same local_id is refreshed from the incoming device and updated;
        // otherwise the device is tied to the customer and insert's return value becomes its
        // local_id, so a later call with the same object takes the update branch.
        injector.appDatabase.deviceDao().run {
            device.local_id
            val existing = findByLocalId(device.local_id)
            if (existing != null) {
                existing.refresh(device)
                update(existing)
            } else {
                device.customer_id = customer.id
                device.local_id = insert(device)
            }
        }
        // The database work has already run when this is called, before anyone subscribes, and the
        // incoming device is emitted rather than the refreshed row.
        return Observable.just(device)
    }

    /**
     * Save device remotely and merge the local fields into the returned device
     */
    fun saveRemote(device: Device, customer: Customer): Observable<Device> {
        return withAuthentication {
            // A device without a server id is created under customer.id; one that already has an
            // id is updated by that id.
            val saveRequest = when (device.id) {
                null -> api.store(it, customer.id, DeviceStoreRequest.fromDevice(device))
                else -> api.update(
                    it,
                    device.id!!,
                    DeviceUpdateRequest.fromDevice(device)
                )
            }
            // The API response lacks local-only fields, so mergeLocalFields copies them back from
            // the device that was sent.
            saveRequest.map { deviceResponse ->
                mergeLocalFields(deviceResponse, device)
            }
        }
    }

    /**
     * Saves the provided device both locally and remotely.
     * @param device to be saved
     * @param customer to save the device under
     * @param rethrowErrors if true, all errors are rethrown, otherwise errors are logged and the device is only saved locally
     */
    fun saveDevice(
        device: Device,
        customer: Customer,
        rethrowErrors: Boolean = false
    ): Observable<Device> {
        // The first local save assigns local_id, so the second saveLocal after the remote call
        // updates that same row instead of inserting a duplicate. This first call runs eagerly, so
        // an exception it throws escapes saveDevice and is not caught by onErrorResumeNext.
        return saveLocal(device, customer)
            .flatMap { deviceLocal ->
                saveRemote(deviceLocal, customer)
            }
            .flatMap { deviceRemote ->
                val deviceSaved = saveLocal(deviceRemote, customer)
                // Runs on the device passed in, and only after the remote save and the second
                // local save have succeeded.
                unregisterPushIfMobile(device)
                deviceSaved
            }
            .onErrorResumeNext {
                if (rethrowErrors)
                    Observable.error(it)
                else {
                    // Logs an analytics error event with the message and the file name and line
                    // number of the top stack frame.
                    it.stackTrace.run {
                        val trace = get(0)
                        injector.mixpanelAPI.logEvent(
                            AnalyticsEvent.ParameterizedEvent.BusinessCaseError(
                                "DeviceRepository: saving failed",
                                it.formatMessage(),
                                trace?.fileName,
                                trace?.lineNumber
                            )
                        )
                    }
                    // Falls back to storing only the original device locally; the Observable
                    // completes normally, so callers see success.
                    saveLocal(device, customer)
                }
            }
    }

    /**
     * Returns the local device, not the remote one. Throwing inside an Rx map turns into an
     * onError signal for the subscriber.
     */
    private fun checkSyncedId(
        device: Device,
        deviceRemote: Device
    ): Device =
        if (deviceRemote.id != null) {
            device
        } else {
            throw Exception("Sync of device failed - after sync remote there is no id for $deviceRemote")
        }

    private fun unregisterPushIfMobile(device: Device) {
        if (device.device_type == DeviceTypes.Mobile.type)
            AppFirebaseMessagingService.unregisterPush()
    }

    fun deleteDevice(device: Device) {
        injector.appDatabase.deviceDao().delete(device)
    }


    fun cleanDelete() = clearDevices()

    fun clearDevices() {
        injector.appDatabase.deviceDao().clear()
    }

    fun deleteByType(customer: Customer, type: DeviceTypes) {
        injector.appDatabase.deviceDao().deleteByCustomerIdAndType(customer.id, type.type)
    }

    /**
     * A newly created mobile device from the factory is returned without being stored.
     */
    fun findMobileDevice(customer: Customer): Device {
        val device =
            injector.appDatabase.deviceDao().findMobileByCustomerId(customer.id)
                ?: DeviceFactoryHost.instance.createMobileDevice(customer)
        return device
    }

    /**
     * For a single side, the hearing-aid device must already exist locally; otherwise `!!` throws
     * immediately, before any Observable is returned. For both sides, left is uploaded first and
     * right only after left emits, and the right result is what the subscriber receives.
     */
    fun uploadOrientation(customer: Customer, orientation: Orientation): Observable<Boolean> {
        return when (orientation) {
            Orientation.leftEar -> {
                findHearingAidDevice(DeviceOrientation.left, customer)!!
                    .run {
                        saveAndSync(this, customer)
                    }
            }
            Orientation.rightEar -> {
                findHearingAidDevice(DeviceOrientation.right, customer)!!
                    .run {
                        saveAndSync(this, customer)
                    }
            }
            Orientation.both -> {
                uploadForOrientation(customer, DeviceOrientation.left)
                    .flatMap { uploadRightEarDevice(customer, it) }
            }
        }
    }

    /**
     * Runs the right-side upload; its Boolean becomes the result of the combined both-ears chain.
     */
    private fun uploadRightEarDevice(customer: Customer, ignore: Boolean?): Observable<Boolean> =
        uploadForOrientation(customer, DeviceOrientation.right)


    private fun uploadForOrientation(
        customer: Customer,
        orientation: DeviceOrientation
    ): Observable<Boolean> =
        findHearingAidDevice(orientation, customer)!!
            .run {
                saveAndSync(this, customer)
            }

    fun findHearingAidDevice(
        orientation: DeviceOrientation,
        customer: Customer
    ): Device? {
        val devices =
            injector.appDatabase.deviceDao().findAllByCustomer(customer.id)
        // A customer with no devices gets null, which is the same result as having no matching
        // device.
        if (devices.isEmpty()) {
            return null
        }
        // Picks the first hearing aid whose hearingAidInfo orientation matches; a null
        // hearingAidInfo never matches. Example: devices [mobile, left aid] with right requested
        // give null.
        return devices
            .filter {
                it.device_type == DeviceTypes.HearingAid.type &&
                        it.hearingAidInfo()?.orientation == orientation
            }
            .getOrNull(0)
    }

    /**
     * These aliases all resolve to findHearingAidDevice, findMobileDevice, deleteByType or
     * saveDevice with default arguments.
     */
    fun findDevice(orientation: DeviceOrientation, customer: Customer): Device? =
        findHearingAidDevice(orientation, customer)
    fun findAid(orientation: DeviceOrientation, customer: Customer) = findDevice(orientation, customer)
    fun findDeviceFor(orientation: DeviceOrientation, customer: Customer) = findDevice(orientation, customer)
    fun getDevice(orientation: DeviceOrientation, customer: Customer) = findDevice(orientation, customer)
    fun findByDeviceOrientation(orientation: DeviceOrientation, customer: Customer) = findDevice(orientation, customer)
    fun findByOrientation(orientation: DeviceOrientation, customer: Customer) = findDevice(orientation, customer)
    fun deviceFor(orientation: DeviceOrientation, customer: Customer) = findDevice(orientation, customer)
    fun findDevice(customer: Customer) = findMobileDevice(customer)
    fun removeDevices(customer: Customer, type: DeviceTypes) = deleteByType(customer, type)
    fun refreshDevice(device: Device, customer: Customer) = saveDevice(device, customer)

    /**
     * Missing sides are dropped, so the list holds zero, one or two devices.
     */
    fun devicesFor(orientation: Orientation, customer: Customer): List<Device> =
        getDevicesForOrientation(orientation, customer).filterNotNull()

    fun getDevicesForOrientation(
        orientation: Orientation,
        customer: Customer
    ): List<Device?> {
        return when (orientation) {
            Orientation.leftEar -> listOf(findHearingAidDevice(DeviceOrientation.left, customer))
            Orientation.rightEar -> listOf(findHearingAidDevice(DeviceOrientation.right, customer))
            // For both ears, the right device comes first in the list, then the left.
            Orientation.both -> listOf(
                findHearingAidDevice(DeviceOrientation.right, customer),
                findHearingAidDevice(DeviceOrientation.left, customer)
            )
        }
    }

    /** saveDevice and resetDevices under the names the sign-in and reset steps use. */
    fun loadDevices(deviceId: Device, customerId: Customer) = saveDevice(deviceId, customerId)
    fun deleteDevice(currentCustomer: Customer, leftDevice: Device?, rightDevice: Device?) =
        resetDevices(currentCustomer, leftDevice, rightDevice)

    /**
     * A null device or a device without an id is sent as a null id. Only the raw response is
     * returned, and nothing local is changed.
     */
    fun resetDevices(
        customer: Customer,
        device1: Device?,
        device2: Device?
    ): Observable<DeviceResponse> {
        return withAuthentication {
            api.resetDevices(
                it,
                customer.id,
                DevicesResetRequest(
                    DevicesResetRequestBody(
                        device1?.id,
                        device2?.id
                    )
                )
            )
        }
    }

    /**
     * Builds a Device from the response and keeps local_id, customer_id, device_info and
     * push_notification_token from the device that was sent.
     */
    private fun mergeLocalFields(
        it: DeviceResponse,
        device: Device
    ) = DeviceResponse.toDevice(it)
        .apply {
            local_id = device.local_id
            customer_id = device.customer_id
            device_info = device.device_info
            push_notification_token = device.push_notification_token
            device_info = device.device_info
        }

    /**
     * Since saveDevice swallows errors here, a failed remote save yields the locally stored
     * device. checkSyncedId then fails if that device still has no server id, so the failure
     * surfaces as an error unless the device already had one.
     */
    fun saveAndSync(device: Device, customer: Customer): Observable<Boolean> =
        saveDevice(device, customer)
            .map { deviceRemote -> checkSyncedId(device, deviceRemote) }
            .map { true }
}
