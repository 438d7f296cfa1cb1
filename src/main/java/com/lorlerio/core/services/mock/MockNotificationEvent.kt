package com.lorlerio.core.services.mock

import N4.S_2
import com.lorlerio.core.interfaces.INotificationEvent
import java.util.Arrays
import java.util.UUID

/**
 * Returns the values given at construction; status defaults to SUCCESS.
 */
class MockNotificationEvent(override val uuid : UUID,
                            private val mockData : ByteArray?,
                            private val mockType : S_2.d_2,
                            private val mockSuccess : Boolean,
                            private val mockStatus : S_2.c_2 = S_2.c_2.SUCCESS) : INotificationEvent {
    /**
     * Null mock data is reported as an empty array, never null.
     */
    override fun data() : ByteArray = mockData ?: ByteArray(0)

    override fun status() : S_2.c_2 = mockStatus

    override fun success() : Boolean = mockSuccess

    override fun type() : S_2.d_2 = mockType

    override fun toString() : String =
        "MockNotificationEvent(uuid=$uuid, mockData=${Arrays.toString(mockData)}, mockType=$mockType, mockStatus=$mockStatus)"
}
