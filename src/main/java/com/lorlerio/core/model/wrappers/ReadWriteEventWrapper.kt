package com.lorlerio.core.model.wrappers

import N4.V_2
import com.lorlerio.core.interfaces.IReadWriteEvent
import java.util.UUID

class ReadWriteEventWrapper(val event: V_2.b_2) : IReadWriteEvent {
	override fun data(): ByteArray = event.data()
	
	override val uuid: UUID get() = event.charUuid()
	
	override fun status(): V_2.c_2 = event.status()
	
	/**
	 * Uses contentToString because a ByteArray's own toString shows only its identity.
	 */
	override fun toString(): String = "ReadWrite event: Uuid: $uuid - ${type()} - Successful: ${wasSuccess()} - ${data().contentToString()} with status: ${status()}"
	
	override fun type(): V_2.e_2 = event.type()
	
	/**
	 * Exposes the wrapped event's result without interpreting it.
	 */
	override fun wasCancelled(): Boolean = event.t()
	
	override fun wasSuccess(): Boolean = event.u()
	
	
}
