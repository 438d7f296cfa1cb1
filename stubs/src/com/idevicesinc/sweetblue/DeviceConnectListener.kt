// Stand-in for SweetBlue's device connect listener (SweetBlue is not served).
package com.idevicesinc.sweetblue

fun interface DeviceConnectListener {
    fun onEvent(e: ConnectEvent)

    /** The outcome of one connect attempt. */
    class ConnectEvent(val device: BleDevice, private val success: Boolean) {
        fun wasSuccess(): Boolean = success

        override fun toString(): String = "ConnectEvent(${device.macAddress} success=$success)"
    }
}
