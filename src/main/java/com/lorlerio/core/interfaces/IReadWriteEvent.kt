package com.lorlerio.core.interfaces

import ble.ReadWriteEvent
import java.util.UUID

interface IReadWriteEvent {
    val uuid: UUID
    fun data(): ByteArray?
    fun wasCancelled(): Boolean
    fun wasSuccess(): Boolean
    fun status(): ReadWriteEvent.ReadWriteStatus
    fun type(): ReadWriteEvent.ReadWriteType
}
