// Stand-in for SweetBlue's BleManagerConfig (SweetBlue is not served). The one-letter flags are
// named as the app sets them; the app gives no other name for them. BleManager reads
// timeoutPolicy and managerCallbacks.
package com.idevicesinc.sweetblue

import com.idevicesinc.sweetblue.utils.Interval

class BleManagerConfig {
    @JvmField var H: Boolean = true
    @JvmField var N: Boolean = true
    @JvmField var A: Boolean = false
    @JvmField var C: Boolean = false
    @JvmField var V: Boolean = false
    @JvmField var X: Boolean = false

    /** Told of log lines, connection events and other manager events. */
    @JvmField var managerCallbacks: ManagerCallbacks? = null

    /** Gives each operation its time limit. */
    @JvmField var timeoutPolicy: TimeoutPolicy = TimeoutPolicy { TimeoutPolicy.TimeoutResult.of(Interval.secs(12.5)) }
}

enum class Operation { CONNECT, DISCONNECT, READ, WRITE, TOGGLE_NOTIFY, READ_RSSI, SET_MTU, DISCOVER_SERVICES, BOND }

fun interface TimeoutPolicy {
    fun timeoutFor(request: OperationRequest): TimeoutResult

    class OperationRequest(val operation: Operation, val device: BleDevice?)

    class TimeoutResult private constructor(val timeout: Interval) {
        companion object {
            @JvmStatic
            fun of(timeout: Interval): TimeoutResult = TimeoutResult(timeout)
        }
    }
}

interface ManagerCallbacks {
    fun onLogEvent(logEvent: LogEvent?): Result
    fun onConnectionEvent(cevent: ConnectionEvent?): ConnectionEvent.Action
    fun onEvent(callback: Event?): Result

    class LogEvent(val tag: String, val message: String) {
        override fun toString(): String = "$tag: $message"
    }

    class ConnectionEvent(val device: BleDevice, val connected: Boolean) {
        /** What the manager should do after the event; doNothing is the only answer here. */
        class Action private constructor(val name: String) {
            companion object {
                @JvmStatic
                fun doNothing(): Action = Action("doNothing")
            }
        }
    }

    class Event(val name: String)

    class Result private constructor(val name: String) {
        companion object {
            @JvmStatic
            fun doNothing(): Result = Result("doNothing")
        }
    }
}
