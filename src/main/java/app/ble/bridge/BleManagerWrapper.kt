/*
 * Adapts a SweetBlue BleManager to the IBleManager interface by forwarding each call to the
 * wrapped manager. Devices it returns are wrapped in BleDeviceWrapper so callers only see
 * IBleDevice, and getDevice yields null when the manager has no device for that address.
 */
package app.ble.bridge

import com.idevicesinc.sweetblue.BleManager
import com.idevicesinc.sweetblue.BleManagerConfig
import com.idevicesinc.sweetblue.DiscoveryListener
import com.idevicesinc.sweetblue.ResetListener
import com.idevicesinc.sweetblue.ScanFilter
import com.lorlerio.core.interfaces.IBleDevice
import com.lorlerio.core.interfaces.IBleManager
import com.lorlerio.core.model.wrappers.BleDeviceWrapper

class BleManagerWrapper(private val manager: BleManager) : IBleManager {
    override fun resetSweetblue(resetListener: ResetListener) {
        manager.reset(resetListener)
    }

    override fun setConfig(config: BleManagerConfig?) {
        manager.setConfig(config)
    }

    override fun newDevice(macAddress: String): IBleDevice {
        return BleDeviceWrapper(manager.newDevice(macAddress))
    }

    override fun getDevice(macAddress: String) = manager.getDevice(macAddress)?.let{ BleDeviceWrapper(it) }

    /**
     * Builds a new list with a fresh wrapper for every bonded device on each call.
     */
    override fun getDevicesBonded() = manager.getDevices_bonded().map { BleDeviceWrapper(it) }

    override fun startScan(filter: ScanFilter, discoveryListener: DiscoveryListener): Boolean {
        // The listener has to be registered before the scan starts.
        manager.setListener_Discovery(discoveryListener)
        // The Boolean is whatever the manager's startScan reports.
        return manager.startScan(filter)
    }

    override fun stopScan() {
        manager.stopScan()
    }

    /**
     * Unlike the no-argument overload, this passes the filter through to the manager.
     */
    override fun stopScan(filter: ScanFilter) {
        manager.stopScan(filter)
    }
}
