/*
 * Returns preset values as a notification event, so code reading INotificationEvent can run
 * without a real device.
 */
package com.lorlerio.core.services.mock

import com.idevicesinc.sweetblue.NotificationListener
import com.lorlerio.core.interfaces.INotificationEvent
import java.util.Arrays
import java.util.UUID

/**
 * Status defaults to SUCCESS whatever mockSuccess is, so the two can disagree unless both are
 * given.
 */
class MockNotificationEvent(override val uuid : UUID,
                            private val mockData : ByteArray?,
                            private val mockType : NotificationListener.Type,
                            private val mockSuccess : Boolean,
                            private val mockStatus : NotificationListener.Status = NotificationListener.Status.SUCCESS) : INotificationEvent {
    /**
     * Null data reads as an empty array, although toString still prints it as null.
     */
    override fun data() : ByteArray = mockData ?: ByteArray(0)

    override fun status() : NotificationListener.Status = mockStatus

    override fun success() : Boolean = mockSuccess

    override fun type() : NotificationListener.Type = mockType

    override fun toString() : String =
        "MockNotificationEvent(uuid=$uuid, mockData=${Arrays.toString(mockData)}, mockType=$mockType, mockStatus=$mockStatus)"
}
