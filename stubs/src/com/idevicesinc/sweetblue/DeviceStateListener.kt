// Stand-in for SweetBlue's device state listener (SweetBlue is not served).
package com.idevicesinc.sweetblue

fun interface DeviceStateListener {
    fun onEvent(e: StateEvent)

    /** One change of a device's states: what it entered and what it left. */
    class StateEvent(
        val device: BleDevice,
        private val entered: Set<BleDeviceState>,
        private val exited: Set<BleDeviceState>
    ) {
        fun didEnter(state: BleDeviceState): Boolean = state in entered
        fun didExit(state: BleDeviceState): Boolean = state in exited

        override fun toString(): String = "StateEvent(${device.macAddress} entered=$entered exited=$exited)"
    }
}
