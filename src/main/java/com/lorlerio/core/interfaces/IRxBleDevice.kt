package com.lorlerio.core.interfaces

import ble.GattService
import com.lorlerio.core.model.wrappers.NativeBluetoothDevice
import com.idevicesinc.sweetblue.utils.v_2
import java.util.UUID
import rx.Observable

/**
 * Lower level than IPeripheral: works in UUIDs and ByteArray instead of Characteristic and UByte
 * lists, with no timeouts.
 */
interface IRxBleDevice {
    val name: String?
    val macAddress: String
    val services: Observable<List<GattService>>
    fun native_(): NativeBluetoothDevice
    val manufacturerData: ByteArray?
    fun bond(): Observable<Boolean>
    fun listen(uuid: UUID): Observable<ByteArray>
    fun connect(): Observable<Unit>
    fun disconnect(): Observable<Unit>
    fun enableNotify(uuid: UUID): Observable<Unit>
    fun clearAllData(): Observable<Unit>
    fun isConnected(): Observable<Boolean>
    fun rssi(): Observable<v_2>
    fun read(uuid: UUID): Observable<ByteArray>
    fun unbond(): Observable<Unit>
    fun write(uuid: UUID, value: ByteArray): Observable<Unit>
    fun getValue(uuid: UUID): Observable<ByteArray>
    fun undiscover(): Observable<Unit>
}
