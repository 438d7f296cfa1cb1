/*
 * Finds one supported Bluetooth peripheral and wraps it as an IAid, and bonds, unbonds or forgets
 * a peripheral by MAC address. The scan path drops excluded addresses and takes one batch of at
 * most two results. It then rejects the batch if it is empty, has no supported device or has more
 * than one, bonds if the product needs it, and builds the aid through Product. Lookup by address
 * skips all those checks and uses the brand string given. The other methods first resolve the
 * peripheral through the provider, then act on it.
 */
package app.aid.bluetooth

import app.state.EmulatorDetector
import com.lorlerio.core.errors.CoreError
import com.lorlerio.core.errors.CoreErrorReason
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IBluetoothAidService
import com.lorlerio.core.interfaces.IBluetoothProvider
import com.lorlerio.core.interfaces.IBluetoothService
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Product
import com.lorlerio.core.services.mock.MockBleDevice
import java.util.Locale
import java.util.concurrent.TimeUnit
import observables.withReason
import rx.Observable
import rx.Scheduler

class BluetoothAidServiceImpl(
    private val bluetoothService: IBluetoothService,
    private val bluetoothProvider: IBluetoothProvider
) : IBluetoothAidService {

    override fun aid(
        orientation: DeviceOrientation,
        products: Array<Product>,
        excludeMacAddress: List<String>,
        scheduler: Scheduler,
        timeout: Long,
        timeUnit: TimeUnit,
        bufferTimespan: Long,
        bufferTimeUnit: TimeUnit
    ): Observable<IAid> {
        // A batch of two is enough to see ambiguity: two supported peripherals fail with
        // multipleDevicesFound, so a third is never waited for.
        return bluetoothService.scanFor(
            orientation, products,
            timeout, timeUnit, scheduler
        )
            .filter { peripheral -> peripheral.macAddress !in excludeMacAddress }

            // Collect up to two peripherals within the buffer timespan and take the first batch.
            .buffer(bufferTimespan, bufferTimeUnit, 2, scheduler).first()

            // Select a single supported device, failing if none or several are found.
            .map { peripherals ->
                // No device found.
                if (peripherals.isEmpty()) {
                    throw CoreError(CoreErrorReason.productNotFound)
                }

                // For example, a batch with one supported name and one unknown name leaves a
                // single candidate, which then succeeds.
                val candidates = filterSupported(peripherals)

                // No supported device among those found.
                if (candidates.isEmpty()) {
                    throw CoreError(
                        CoreErrorReason.scanningTooFrequently
                    )
                }

                // More than one device has been found.
                if (candidates.size > 1) {
                    throw CoreError(
                        CoreErrorReason.multipleDevicesFound
                    )
                }

                // Exactly one candidate remains at this point.
                candidates.first()
            }

            // Bond if needed.
            .flatMap { bondIfNeeded(it) }

            // Convert Peripheral -> IAid.
            .map { Product.determineProduct(it).aidFor(it, orientation) }
    }

    override fun aid(
        macAddress: String,
        productBrand: String,
        orientation: DeviceOrientation,
        scheduler: Scheduler,
        timeout: Long,
        timeUnit: TimeUnit
    ): Observable<IAid> {
        // The brand string, not the found peripheral, picks the Product, and no support or bond
        // step is applied.
        return bluetoothService
            .lookup(macAddress, timeout, timeUnit, scheduler)
            .map { Product.determineProduct(productBrand).aidFor(it, orientation) }
    }

    override fun forget(macAddress: String): Observable<Unit> {
        // Errors from either the lookup or the forget step pass through withReason with this
        // reason.
        return bluetoothProvider.getPeripheral(macAddress)
            .flatMap { bluetoothProvider.forgetPeripheral(it) }
            .withReason(CoreErrorReason.peripheralCouldNotBeForgotten)
            .map { _ -> Unit }
    }

    override fun bond(macAddress: String): Observable<Unit> {
        return bluetoothProvider.getPeripheral(macAddress)
            .flatMap { it.bond() }
            .withReason(CoreErrorReason.peripheralCouldNotBond)
            .map { _ -> Unit }
    }

    override fun unbond(macAddress: String): Observable<Unit> {
        return bluetoothProvider.getPeripheral(macAddress)
            .flatMap { it.unbond() }
            .withReason(CoreErrorReason.peripheralCouldNotBeForgotten)
            .map { _ -> Unit }
    }

    override fun reset(macAddresses: List<String>): Observable<Unit> {
        // Each address is resolved and forgotten on its own, so this emits one Unit per forgotten
        // peripheral, and an empty list completes without emitting.
        return Observable.from(macAddresses)
            .flatMap { bluetoothProvider.getPeripheral(it) }
            .flatMap { bluetoothProvider.forgetPeripheral(it) }
            .map { _ -> Unit }
    }

    private fun isMockDevice(device: IPeripheral): Boolean {
        // Mock names count only when EmulatorDetector reports a test device.
        return if (EmulatorDetector.instance.isTestDevice()) {
            return (device.name in MockBleDevice.mockableDeviceNames)
        } else { false }
    }

    private fun bondIfNeeded(peripheral: IPeripheral): Observable<IPeripheral> {
        // The peripheral emitted by bond() is the one passed on to the IAid conversion.
        return if (Product.requiresBond(peripheral))
            peripheral.bond()
        else
            Observable.just(peripheral)
    }

    private fun filterSupported(peripherals: List<IPeripheral>): List<IPeripheral> {
        val list = ArrayList<IPeripheral>()
        for (peripheral in peripherals) {
            // Uppercased with Locale.ROOT so the match against supportedDevices does not depend on
            // the device locale; the mock check uses the name unchanged.
            val name = peripheral.name.uppercase(Locale.ROOT)
            if (name in Product.supportedDevices || isMockDevice(peripheral)) {
                list.add(peripheral)
            }
        }
        return list
    }
}
