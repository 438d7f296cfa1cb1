/*
 * Declares a Bluetooth device whose operations, unlike those of IPeripheral, address a
 * characteristic by UUID and move raw ByteArray data without timeout parameters. Results come as
 * Observables. The extension functions at the end give getter forms of name, macAddress and
 * manufacturerData.
 */
package com.lorlerio.core.interfaces

import com.idevicesinc.sweetblue.BleService
import com.lorlerio.core.model.wrappers.NativeBluetoothDevice
import com.idevicesinc.sweetblue.utils.Percent
import java.util.UUID
import rx.Observable

interface IRxBleDevice {
    val name: String
    val macAddress: String
    val services: Observable<List<BleService>>
    fun native(): NativeBluetoothDevice
    val manufacturerData: ByteArray
    fun bond(): Observable<Boolean>
    fun listen(uuid: UUID): Observable<ByteArray>
    fun connect(): Observable<Unit>
    fun disconnect(): Observable<Unit>
    fun enableNotify(uuid: UUID): Observable<Unit>
    fun clearAllData(): Observable<Unit>
    fun isConnected(): Observable<Boolean>
    fun rssi(): Observable<Percent>
    fun read(uuid: UUID): Observable<ByteArray>
    fun unbond(): Observable<Unit>
    fun write(uuid: UUID, value: ByteArray): Observable<Unit>
    /**
     * Emits a nullable ByteArray, unlike read, which emits a non-null one.
     */
    fun getValue(uuid: UUID): Observable<ByteArray?>
    fun undiscover(): Observable<Unit>
}

fun IRxBleDevice.getMacAddress() = macAddress
fun IRxBleDevice.getManufacturerData() = manufacturerData
fun IRxBleDevice.getName() = name
