// Stand-in for SweetBlue's reset listener (SweetBlue is not served).
package com.idevicesinc.sweetblue

interface ResetListener {
    fun onResetEvent(e: ResetEvent)

    enum class ResetStatus { STARTED, COMPLETED }

    class ResetEvent(val manager: BleManager, private val status: ResetStatus) {
        fun status(): ResetStatus = status
        override fun toString(): String = "ResetEvent($status)"
    }
}
