/*
 * Wraps a SweetBlue notification: UUID, optional payload bytes, status, type and a success flag.
 */
package com.lorlerio.core.interfaces

import com.idevicesinc.sweetblue.NotificationListener
import java.util.UUID

interface INotificationEvent {
    val uuid: UUID
    fun data(): ByteArray?
    fun status(): NotificationListener.Status
    fun success(): Boolean
    fun type(): NotificationListener.Type
}
