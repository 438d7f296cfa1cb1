/*
 * Exposes a SweetBlue read or write event through IReadWriteEvent. Data, characteristic UUID,
 * status, type, success and cancellation are read directly from the wrapped event, and toString
 * prints them on one line, formatting the bytes with contentToString.
 */
package com.lorlerio.core.model.wrappers

import com.idevicesinc.sweetblue.ReadWriteListener
import com.lorlerio.core.interfaces.IReadWriteEvent
import java.util.UUID

class ReadWriteEventWrapper(val event: ReadWriteListener.ReadWriteEvent) : IReadWriteEvent {
	override fun data(): ByteArray = event.data()
	
	override val uuid: UUID get() = event.charUuid()
	
	override fun status(): ReadWriteListener.Status = event.status()
	
	override fun toString(): String = "ReadWrite event: Uuid: $uuid - ${type()} - Successful: ${wasSuccess()} - ${data().contentToString()} with status: ${status()}"
	
	override fun type(): ReadWriteListener.Type = event.type()
	
	override fun wasCancelled(): Boolean = event.wasCancelled()
	
	override fun wasSuccess(): Boolean = event.wasSuccess()
	
	
}
