package com.lorlerio.core.interfaces

import com.idevicesinc.sweetblue.ScanFilter
import com.lorlerio.core.model.aids.DeviceOrientation
import rx.Observable

/**
 * Finds BLE devices and hands out peripherals for them: BlePeripheralProvider over the radio,
 * MockBluetoothProvider without one.
 */
interface IBluetoothProvider {
    fun scan(orientation: DeviceOrientation, filter: (ScanFilter.ScanEvent) -> Boolean): Observable<IBleDevice>
    fun getPeripheral(macAddress: String): Observable<IPeripheral>
    fun createPeripheral(bleDevice: IBleDevice): IPeripheral
    fun forgetPeripheral(peripheral: IPeripheral): Observable<Unit>
    fun reset(peripherals: List<IPeripheral>): Observable<Unit>
    fun resetSweetblue(): Observable<Unit>
    fun unbondAll(): Observable<*>
}
