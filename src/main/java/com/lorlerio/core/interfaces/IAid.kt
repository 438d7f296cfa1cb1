package com.lorlerio.core.interfaces

import com.idevicesinc.sweetblue.utils.Percent
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.devices.Device
import rx.Observable

/**
 * One hearing aid worn on one side, reached over BLE.
 */
interface IAid {
    val orientation: DeviceOrientation
    val product: String
    val model: String

    fun connect(): Observable<IAid>
    fun isConnected(): Observable<Boolean>

    /**
     * Reads what identifies the aid (serial, versions, ...) as a hearing-aid [Device].
     */
    fun aidInformation(): Observable<Device>

    /**
     * Battery level from 0 to 1.
     */
    fun battery(): Observable<Float>
    fun volume(): Observable<Float>
    fun setVolume(volume: Float): Observable<*>
    fun program(): Observable<Program>
    fun setProgram(program: Program): Observable<*>
    fun rssi(): Observable<Percent>
}
