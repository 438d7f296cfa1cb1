package app.ble.bridge

import N4.L_2
import N4.X_2
import N4.Y_2
import N4.h_2
import N4.l_2
import N4.m_2
import com.lorlerio.core.interfaces.IBleDevice
import com.lorlerio.core.interfaces.IBleManager
import com.lorlerio.core.model.wrappers.BleDeviceWrapper

/**
 * Forwards each IBleManager call to the wrapped manager and wraps any device it returns in
 * BleDeviceWrapper.
 */
class BleManagerWrapper(private val manager: l_2) : IBleManager {
    override fun resetSweetblue(resetListener: X_2) {
        manager.m(resetListener)
    }

    override fun setConfig(config: m_2?) {
        manager.n(config)
    }

    override fun newDevice(macAddress: String): IBleDevice {
        return BleDeviceWrapper(manager.j(macAddress))
    }

    /**
     * Yields null instead of a wrapper when no device is known for the address.
     */
    override fun getDevice(macAddress: String) = manager.g(macAddress)?.let{ BleDeviceWrapper(it) }

    /**
     * Each call builds new wrapper objects, so identity does not carry across calls.
     */
    override fun getDevicesBonded() = manager.h().map { BleDeviceWrapper(it) }

    override fun startScan(filter: Y_2, discoveryListener: L_2): Boolean {
        // The listener has to be registered before the scan starts.
        manager.o(discoveryListener)
        return manager.p(filter)
    }

    override fun stopScan() {
        manager.s()
    }

    override fun stopScan(filter: Y_2) {
        manager.t(filter)
    }
}
