/*
 * Wraps the library manager's calls for resetting, configuring, creating or looking up devices by
 * MAC address, listing bonded devices, and scanning.
 */
package com.lorlerio.core.interfaces

import com.idevicesinc.sweetblue.BleManagerConfig
import com.idevicesinc.sweetblue.DiscoveryListener
import com.idevicesinc.sweetblue.ResetListener
import com.idevicesinc.sweetblue.ScanFilter

/**
 * The BLE manager as BlePeripheralProvider uses it; BleManagerWrapper implements it.
 */
interface IBleManager {
    fun resetSweetblue(resetListener: ResetListener)
    fun setConfig(config: BleManagerConfig?)
    fun newDevice(macAddress: String): IBleDevice
    /**
     * Nullable, unlike newDevice, which always returns a device for the address.
     */
    fun getDevice(macAddress: String): IBleDevice?
    fun getDevicesBonded(): List<IBleDevice>
    fun startScan(filter: ScanFilter, discoveryListener: DiscoveryListener): Boolean
    fun stopScan()
    fun stopScan(filter: ScanFilter)
}
