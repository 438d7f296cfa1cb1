/*
 * Declares a BLE device with connection, bonding, notification and characteristic operations.
 * Reads, writes and RSSI requests report through a listener callback instead of returning a value.
 * The set…Listener methods install the handlers for connection, notification, read/write and state
 * events, or clear them when passed null.
 */
package com.lorlerio.core.interfaces

import android.bluetooth.BluetoothDevice
import com.idevicesinc.sweetblue.BleDeviceState
import com.idevicesinc.sweetblue.BleService
import com.idevicesinc.sweetblue.DeviceConnectListener
import com.idevicesinc.sweetblue.utils.Percent
import java.util.UUID

/**
 * The callback-style BLE device: BleDeviceWrapper over a radio device, MockBleDevice without one.
 */
interface IBleDevice {
    val name: String
    val macAddress: String
    val manufacturerData: ByteArray
    val services: List<BleService>

    fun bond()
    fun clearAllData()
    /**
     * connect, disconnect, forget, unbond and undiscover report a Boolean, while bond and
     * clearAllData return nothing.
     */
    fun connect(): Boolean
    fun disconnect(): Boolean
    fun forget(): Boolean
    fun unbond(): Boolean
    fun undiscover(): Boolean

    fun enableNotify(uuid: UUID)
    fun disableNotify(uuid: UUID)
    fun isNotifyEnabled(uuid: UUID): Boolean

    fun hasState(bleDeviceState: BleDeviceState): Boolean
    fun native(): BluetoothDevice?

    fun read(uuid: UUID, listener: (IReadWriteEvent) -> Unit)
    fun rssi(listener: (IReadWriteEvent) -> Unit)
    /**
     * Unlike rssi, which reports through a callback, this returns a Percent at once.
     */
    fun rssiPercent(): Percent
    /** The last value known for the characteristic, or null when none is. */
    fun value(uuid: UUID): ByteArray?
    fun write(uuid: UUID, bytes: ByteArray, listener: (IReadWriteEvent) -> Unit)

    fun setDeviceConnectListener(listener: ((DeviceConnectListener.ConnectEvent) -> Unit)?)
    fun setNotificationListener(listener: ((INotificationEvent) -> Unit)?)
    fun setReadWriteListener(listener: ((IReadWriteEvent) -> Unit)?)
    fun setStateListener(listener: ((IStateChangeEvent) -> Unit)?)
}
