/*
 * Turns the provider's raw lookup and scanning into timed searches for peripherals. lookup fetches
 * one peripheral by MAC address and applies timeoutWithError with a peripheralNotFound error.
 * scanFor runs a filtered scan and keeps the first sighting of each MAC address. It then applies
 * timeoutWithError with a productNotFound error and turns each device into a peripheral through
 * the provider. Product matching happens inside the scan predicate, so rejected advertisements
 * never reach the stream.
 */
package app.aid.bluetooth

import com.idevicesinc.sweetblue.ScanFilter
import com.lorlerio.core.errors.CoreError
import com.lorlerio.core.errors.CoreErrorReason
import com.lorlerio.core.interfaces.IBleDevice
import com.lorlerio.core.interfaces.IBluetoothProvider
import com.lorlerio.core.interfaces.IBluetoothService
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Product
import observables.timeoutWithError
import rx.Observable
import rx.Scheduler
import java.util.concurrent.TimeUnit

class ProductScanService(private val bluetoothProvider: IBluetoothProvider) : IBluetoothService {

    override fun lookup(macAddress: String,
                        timeout: Long,
                        timeUnit: TimeUnit,
                        scheduler: Scheduler): Observable<IPeripheral> {
        return bluetoothProvider.getPeripheral(macAddress).timeoutWithError(
                CoreError(CoreErrorReason.peripheralNotFound),
                timeout, timeUnit, scheduler
        )
    }

    override fun scanFor(orientation: DeviceOrientation,
                         products: Array<out Product>,
                         timeout: Long,
                         timeUnit: TimeUnit,
                         scheduler: Scheduler): Observable<IPeripheral> {

        products.map {
            "[${it.product}/${it.model}]"
        }.toString()

        // distinct comes before the timeout and the mapping, so repeated REDISCOVERED sightings of
        // one device reach createPeripheral only once per subscription.
        return bluetoothProvider.scan(orientation) { it.matchesProductEvent(products) }
                .distinct { macOf(it) }
                .withTimeout(CoreError(CoreErrorReason.productNotFound), timeout, timeUnit, scheduler)
                .map { createPeripheralFor(it) }
    }

    private fun <T> Observable<T>.withTimeout(
            timeoutError: CoreError,
            timeout: Long,
            timeUnit: TimeUnit,
            scheduler: Scheduler) = timeoutWithError(
                timeoutError, timeout, timeUnit, scheduler)

    private fun macOf(device: IBleDevice) = device.macAddress

    private fun ScanFilter.ScanEvent.matchesProductEvent(products: Array<out Product>)
            = modelsMatchAndSupported(products)

    private fun createPeripheralFor(device: IBleDevice)
            = bluetoothProvider.createPeripheral(device)

    private fun ScanFilter.ScanEvent
            .modelsMatchAndSupported(products: Array<out Product>): Boolean{
        // An event passes only if its model appears in any product's models and at least one
        // product accepts it through isSupported. The two checks need not match the same product:
        // a model listed under product A passes even when only product B reports support.
        return products.map { it.models }.flatten().contains(model)
                && anyProductSupports(products)
    }

    private fun ScanFilter.ScanEvent.anyProductSupports(products: Array<out Product>): Boolean {
        // any stops at the first product that returns true, and an empty array gives false.
        return products.any { it.isSupported(this) }
    }
}
