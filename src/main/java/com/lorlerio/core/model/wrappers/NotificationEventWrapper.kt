package com.lorlerio.core.model.wrappers

import N4.S_2
import com.lorlerio.core.interfaces.INotificationEvent
import java.util.UUID

class NotificationEventWrapper(val event: S_2.b_2) : INotificationEvent {
	override fun data(): ByteArray = event.data()
	
	override val uuid: UUID get() = event.charUuid()
	
	override fun status(): S_2.c_2 = event.status()
	
	override fun success(): Boolean = event.i()
	
	/**
	 * Uses contentToString because a ByteArray's own toString shows only its identity.
	 */
	override fun toString(): String = ">>>>>>>>>>>>>>>>  Notification event: Uuid: $uuid - ${type()} - ${data().contentToString()} with status: ${status()}"
	
	override fun type(): S_2.d_2 = event.type()
	
	
}
