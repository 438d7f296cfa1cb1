/*
 * Syncs the current customer's devices and then loads stored results for that customer and
 * orientation, all as Rx observables. Both public methods first run fetchDeviceTests, which saves
 * and syncs the mobile device and then uploads the orientation. Only when that chain emits does
 * the flatMap ask the result repository for results. checkDallaLinNeeded skips the whole chain and
 * emits true when there is no saved customer or no orientation is set.
 */
package app.fitting

import app.di.injector
import app.repository.DeviceRepository
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.customers.Customer
import rx.Observable

class DallaLinLoader {

    fun fetchHearingTests(): Observable<*> {
        val customer = injector.repositories.customerRepository.currentCustomer()
        // This is read while the observable is being built, so a missing orientation throws
        // straight to the caller instead of arriving as onError.
        val orientation = injector.configurationService.orientation
            ?: throw Exception("Orientation was missing!")
        val fetchDevices = fetchDeviceTests()

        // Results are requested only after the device chain emits, and each value it emits
        // triggers one results request.
        return fetchDevices.flatMap { devicesSuccess ->
            dallaLinResults(
                customer = customer,
                orientation = orientation,
                deviceSyncSuccess = devicesSuccess
            )
        }
    }

    fun checkDallaLinNeeded(): Observable<*> {
        // Both conditions are checked first, so the throwing orientation checks below are not
        // reached when setup is incomplete. In that case the caller gets a single true.
        return if (injector.repositories.customerRepository.savedCustomer() != null && injector.configurationService.orientation != null) {
            val customer = injector.repositories.customerRepository.currentCustomer()
            val orientation = injector.configurationService.orientation
                ?: throw Exception("Orientation was missing!")
            val fetchDevices = fetchDeviceTests()

            fetchDevices.flatMap { devicesSuccess ->
                cachedDallaLinResults(
                    customer = customer,
                    orientation = orientation,
                    deviceSyncSuccess = devicesSuccess
                )
            }
        } else {
            Observable.just(true)
        }
    }

    /**
     * The customer and orientation are read again here, so this throws on a missing orientation
     * too. The upload starts only after the mobile device's save and sync emits.
     */
    private fun fetchDeviceTests(): Observable<Boolean> {
        val customer = injector.repositories.customerRepository.currentCustomer()
        val orientation = injector.configurationService.orientation
            ?: throw Exception("Orientation was missing!")
        val deviceRepository = injector.repositories.deviceRepository

        return deviceRepository.saveAndSync(
            deviceRepository.findMobileDevice(customer),
            customer
        ).flatMap { mobileDeviceSync ->
            devicesFor(
                deviceRepository = deviceRepository,
                customer = customer,
                orientation = orientation,
                mobileDeviceSync = mobileDeviceSync
            )
        }
    }

    private fun dallaLinResults(
        customer: Customer,
        orientation: Orientation,
        deviceSyncSuccess: Boolean
    ): Observable<*> {
        return injector.repositories.dallaLinResultRepository.resultsFor(
            customer = customer,
            orientation = orientation
        )
    }

    private fun cachedDallaLinResults(
        customer: Customer,
        orientation: Orientation,
        deviceSyncSuccess: Boolean
    ): Observable<*> {
        return injector.repositories.dallaLinResultRepository.resultsFor(
            customer = customer,
            orientation = orientation
        )
    }

    private fun devicesFor(
        deviceRepository: DeviceRepository,
        customer: Customer,
        orientation: Orientation,
        mobileDeviceSync: Boolean
    ): Observable<Boolean> {
        return deviceRepository.uploadOrientation(customer, orientation)
    }

}
