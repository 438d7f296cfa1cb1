/*
 * Exposes a SweetBlue notification event through INotificationEvent. Data, characteristic UUID,
 * status, type and success come straight from the wrapped event, and toString joins them into one
 * log line with the bytes printed as a list.
 */
package com.lorlerio.core.model.wrappers

import com.idevicesinc.sweetblue.NotificationListener
import com.lorlerio.core.interfaces.INotificationEvent
import java.util.UUID

class NotificationEventWrapper(val event: NotificationListener.NotificationEvent) : INotificationEvent {
	override fun data(): ByteArray = event.data()
	
	override val uuid: UUID get() = event.charUuid()
	
	override fun status(): NotificationListener.Status = event.status()
	
	override fun success(): Boolean = event.wasSuccess()
	
	override fun toString(): String = ">>>>>>>>>>>>>>>>  Notification event: Uuid: $uuid - ${type()} - ${data().contentToString()} with status: ${status()}"
	
	override fun type(): NotificationListener.Type = event.type()
	
	
}
