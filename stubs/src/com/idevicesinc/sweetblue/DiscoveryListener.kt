// Stand-in for SweetBlue's discovery listener (SweetBlue is not served): told of each device a
// scan finds again or for the first time.
package com.idevicesinc.sweetblue

interface DiscoveryListener {
    fun onLeScan(scanResult: ScanResult)

    enum class ScanEvent { DISCOVERED, REDISCOVERED, UNDISCOVERED }

    class ScanResult(private val device: BleDevice, private val event: ScanEvent) {
        fun device(): BleDevice = device
        fun hasEvent(event: ScanEvent): Boolean = this.event == event
        override fun toString(): String = "ScanResult(${device.macAddress} $event)"
    }
}
