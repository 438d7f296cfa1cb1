// Stand-in for SweetBlue's scan filter (SweetBlue is not served): decides which advertisements a
// scan reports.
package com.idevicesinc.sweetblue

import java.util.UUID

fun interface ScanFilter {
    fun onEvent(e: ScanEvent): FilterResult

    /** One advertisement as it was received. model is the advertised name. */
    class ScanEvent(
        val macAddress: String,
        val name: String,
        val manufacturerData: ByteArray,
        val rssi: Int,
        val advertisedServices: List<UUID>,
        val scanRecord: ByteArray
    ) {
        val model: String get() = name
        override fun toString(): String = "ScanEvent($macAddress '$name' rssi=$rssi)"
    }

    class FilterResult private constructor(val accepted: Boolean) {
        companion object {
            @JvmStatic
            fun acceptIf(condition: Boolean): FilterResult = if (condition) ACCEPT else REJECT

            @JvmField val ACCEPT = FilterResult(true)
            @JvmField val REJECT = FilterResult(false)
        }
    }
}
