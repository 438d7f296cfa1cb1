package com.lorlerio.core.interfaces

import ble.CharacteristicEvent
import java.util.UUID

interface INotificationEvent {
    val uuid: UUID
    /**
     * data() may return null, so callers must handle a missing payload.
     */
    fun data(): ByteArray?
    fun status(): CharacteristicEvent.NotificationStatus
    fun success(): Boolean
    fun type(): CharacteristicEvent.NotificationType
}
