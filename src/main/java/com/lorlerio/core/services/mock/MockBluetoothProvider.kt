/*
 * Stands in for the Bluetooth layer by making mock BLE devices instead of using radio hardware.
 * scan and getPeripheral both build a device through createMockBleDevice, which reads the aid
 * type, orientation, customer and stored devices from the injected core component. Those must be
 * available before either call. createPeripheral keeps one RxBleDevice wrapper per MAC address in
 * a shared list. reset and forgetPeripheral remove entries from that list, so the next
 * createPeripheral for that address builds a fresh wrapper.
 */
package com.lorlerio.core.services.mock

import com.idevicesinc.sweetblue.ScanFilter
import com.lorlerio.core.interfaces.IBleDevice
import com.lorlerio.core.interfaces.IBluetoothProvider
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.interfaces.IRxBleDevice
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Peripheral
import com.lorlerio.core.model.wrappers.RxBleDevice
import injection.Injector
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class MockBluetoothProvider : IBluetoothProvider {
    /**
     * Holds each created mock device under its MAC address; a later device with the same address
     * replaces the earlier one.
     */
    private val cache = mutableMapOf<String, IBleDevice>()

    override fun scan(orientation : DeviceOrientation, filter : (ScanFilter.ScanEvent) -> Boolean) : Observable<IBleDevice> {
        val mainThread = AndroidSchedulers.mainThread()
        // The device is built when scan is called, not on subscription, so a missing aid type
        // throws from scan itself.
        val device = createMockBleDevice(orientation)

        // Emits the mock device after a short delay to simulate a scan
        return Observable.unsafeCreate { subscriber ->
            val worker = mainThread.createWorker()
            // Because the worker is tied to the subscriber, unsubscribing within the two seconds
            // cancels the pending emission.
            subscriber.add(worker)
            worker.schedule({
                subscriber.onNext(device)
            }, 2, TimeUnit.SECONDS)
        }
    }

    override fun getPeripheral(macAddress: String): Observable<IPeripheral> {
        // If no stored hearing aid has this address, the returned peripheral carries a random
        // address instead.
        return Observable.just(createPeripheral(createMockBleDevice(null, macAddress)))
    }

    private val existingRxBleDevices = mutableListOf<IRxBleDevice>()

    override fun createPeripheral(bleDevice: IBleDevice): IPeripheral {
        // Reuses the wrapper for a known MAC so repeated calls share it, though each call returns
        // a new Peripheral.
        existingRxBleDevices.find { x -> x.macAddress == bleDevice.macAddress }?.let {
            return Peripheral(it, AndroidSchedulers.mainThread())
        } ?: run {
            val newRxBleDevice = RxBleDevice(bleDevice)
            existingRxBleDevices.add(newRxBleDevice)
            return Peripheral(newRxBleDevice, AndroidSchedulers.mainThread())
        }
    }

    override fun reset(peripherals : List<IPeripheral>) : Observable<Unit> {
        peripherals.forEach { peripheral ->
            existingRxBleDevices.removeAll { it.macAddress == peripheral.macAddress }
        }
        return Observable.just(null)
    }

    override fun forgetPeripheral(peripheral : IPeripheral) : Observable<Unit> {
        existingRxBleDevices.removeAll { it.macAddress == peripheral.macAddress }
        return Observable.just(null)
    }

    private fun createMockBleDevice(orientation : DeviceOrientation? = null, macAddress: String? = null) : IBleDevice {
        val recipient = Injector.coreComponent().configurationService.aidType ?: throw Exception("Aid type needs to be set to create mock ble device!")
        val device = orientation?.let {
            MockBleDevice(it, recipient)
        } ?: run {
            val customer = Injector.coreComponent().repositories.customerRepository.customer()
            val safeOrientation = Injector.coreComponent().configurationService.orientation

            // Reuses the MAC address of a known hearing aid when one matches
            var matchingDevice: IBleDevice? = null
            safeOrientation?.let {
                Injector.coreComponent().repositories.deviceRepository.devicesFor(safeOrientation, customer).forEach { product ->
                    product?.hearingAidInfo()?.let { hai ->
                        if (hai.macAddress == macAddress) {
                            // The loop does not stop at a match, so when several products match,
                            // the last one wins.
                            matchingDevice = MockBleDevice(hai.orientation, recipient, hai.macAddress)
                        }
                    }
                }
            }
            // Only rightEar maps to right; any other or missing orientation falls back to left.
            matchingDevice ?: MockBleDevice(if (Injector.coreComponent().configurationService.orientation == Orientation.rightEar) {
                DeviceOrientation.right
            }
            else {
                DeviceOrientation.left
            }, recipient, MockBleDevice.generateRandomMacAddress())
        }
        cache[device.macAddress] = device
        return device
    }

    /**
     * Emits once straight away without touching any state, as does unbondAll.
     */
    override fun resetSweetblue(): Observable<Unit> {
        return Observable.just(null)
    }

    override fun unbondAll(): Observable<Unit> {
        return Observable.just(null)
    }
}
