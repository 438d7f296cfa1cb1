// Stand-in for SweetBlue's ReadWriteListener (SweetBlue is not served): the outcome of one read,
// write, rssi or mtu request.
package com.idevicesinc.sweetblue

import java.util.UUID

fun interface ReadWriteListener {
    fun onEvent(e: ReadWriteEvent)

    enum class Type { READ, WRITE, RSSI, MTU }

    enum class Status { SUCCESS, NOT_CONNECTED, NO_MATCHING_TARGET, FAILED_TO_SEND_OUT, REMOTE_GATT_FAILURE, TIMED_OUT, CANCELLED }

    class ReadWriteEvent(
        private val uuid: UUID?,
        private val type: Type,
        private val status: Status,
        private val data: ByteArray,
        private val gattStatus: Int = 0
    ) {
        /** The characteristic, or an all-zero uuid for requests on the device itself (rssi, mtu). */
        fun charUuid(): UUID = uuid ?: UUID(0L, 0L)
        fun type(): Type = type
        fun status(): Status = status
        fun data(): ByteArray = data
        fun gattStatus(): Int = gattStatus
        fun wasSuccess(): Boolean = status == Status.SUCCESS
        fun wasCancelled(): Boolean = status == Status.CANCELLED

        override fun toString(): String = "ReadWriteEvent($uuid $type $status ${data.contentToString()})"
    }
}
