/*
 * Declares a Bluetooth peripheral as a set of RxJava Observables: bonding, connecting, service
 * checks, notifications, and reads and writes on a Characteristic, with payloads as lists of
 * UByte. Many operations take a timeout and TimeUnit, and most of those have defaults. The
 * extension functions at the end give getter forms of macAddress and manufacturerData.
 */
package com.lorlerio.core.interfaces

import com.lorlerio.core.model.aids.Characteristic
import com.lorlerio.core.model.legacy.UByte
import com.lorlerio.core.model.wrappers.NativeBluetoothDevice
import com.idevicesinc.sweetblue.utils.Percent
import java.util.UUID
import java.util.concurrent.TimeUnit
import rx.Observable

interface IPeripheral {
    val name: String
    val macAddress: String
    fun native(): NativeBluetoothDevice
    val manufacturerData: ByteArray

    fun bond(): Observable<IPeripheral>
    /**
     * Defaults to 25 seconds, longer than the 15 for disconnect, read and send and the 10 for
     * undiscover.
     */
    fun connect(
        timeout: Long = 25,
        timeUnit: TimeUnit = TimeUnit.SECONDS
    ): Observable<IPeripheral>

    fun disconnect(
        timeout: Long = 15,
        timeUnit: TimeUnit = TimeUnit.SECONDS
    ): Observable<IPeripheral>

    fun undiscover(
        timeout: Long = 10,
        timeUnit: TimeUnit = TimeUnit.SECONDS
    ): Observable<IPeripheral>

    // Reports whether the given services are present, timing out after timeout
    fun containsServices(
        serviceIds: List<UUID>,
        timeout: Long,
        timeUnit: TimeUnit
    ): Observable<Boolean>

    fun enableNotify(characteristic: Characteristic): Observable<IPeripheral>
    fun listen(characteristic: Characteristic): Observable<List<UByte>>
    /**
     * Unlike listen, takes a timeout, which defaults to 15 seconds.
     */
    fun readAndListen(
        characteristic: Characteristic,
        timeout: Long = 15,
        timeUnit: TimeUnit = TimeUnit.SECONDS
    ): Observable<List<UByte>>

    fun clearAllData(
    ): Observable<IPeripheral>

    fun isConnected(): Observable<Boolean>

    /**
     * Reports signal strength as a SweetBlue Percent.
     */
    fun rssi(): Observable<Percent>

    fun read(
        characteristic: Characteristic,
        timeout: Long = 15,
        timeUnit: TimeUnit = TimeUnit.SECONDS
    ): Observable<List<UByte>>

    fun unbond(): Observable<IPeripheral>

    /**
     * Emits Unit rather than the peripheral, unlike connect and disconnect.
     */
    fun send(
        characteristic: Characteristic,
        bytes: List<UByte>,
        timeout: Long = 15,
        timeUnit: TimeUnit = TimeUnit.SECONDS
    ): Observable<Unit>

    /**
     * The write and read timeouts are set separately and have no defaults, so every caller
     * supplies all four.
     */
    fun sendAndRefresh(
        characteristic: Characteristic, bytes: List<UByte>,
        writeTimeout: Long,
        writeTimeUnit: TimeUnit,
        readTimeout: Long,
        readTimeUnit: TimeUnit
    ): Observable<Unit>
}

/**
 * Getter form of the macAddress property; the next line does the same for manufacturerData.
 */
fun IPeripheral.getMacAddress() = macAddress
fun IPeripheral.getManufacturerData() = manufacturerData
