// Stand-in for SweetBlue's NotificationListener (SweetBlue is not served): notifications and the
// outcome of turning them on or off.
package com.idevicesinc.sweetblue

import java.util.UUID

fun interface NotificationListener {
    fun onEvent(e: NotificationEvent)

    enum class Type { NOTIFICATION, INDICATION, ENABLING_NOTIFICATION, DISABLING_NOTIFICATION }

    enum class Status { SUCCESS, NOT_CONNECTED, NO_MATCHING_TARGET, FAILED_TO_TOGGLE_NOTIFICATION, REMOTE_GATT_FAILURE, TIMED_OUT }

    class NotificationEvent(
        private val uuid: UUID,
        private val type: Type,
        private val status: Status,
        private val data: ByteArray
    ) {
        fun charUuid(): UUID = uuid
        fun type(): Type = type
        fun status(): Status = status
        fun data(): ByteArray = data
        fun wasSuccess(): Boolean = status == Status.SUCCESS

        override fun toString(): String = "NotificationEvent($uuid $type $status ${data.contentToString()})"
    }
}
