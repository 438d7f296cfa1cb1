/*
 * Wraps a SweetBlue read or write result: UUID, optional data, status, type, and cancel and
 * success flags.
 */
package com.lorlerio.core.interfaces

import com.idevicesinc.sweetblue.ReadWriteListener
import java.util.UUID

interface IReadWriteEvent {
    val uuid: UUID
    fun data(): ByteArray?
    fun wasCancelled(): Boolean
    fun wasSuccess(): Boolean
    fun status(): ReadWriteListener.Status
    fun type(): ReadWriteListener.Type
}
