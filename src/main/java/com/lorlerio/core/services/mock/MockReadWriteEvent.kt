/*
 * Returns preset values as a read or write event, so code reading IReadWriteEvent can run without
 * a real device.
 */
package com.lorlerio.core.services.mock

import com.idevicesinc.sweetblue.ReadWriteListener
import com.lorlerio.core.interfaces.IReadWriteEvent
import java.util.Arrays
import java.util.UUID

/**
 * By default an event reports success, no cancellation and status SUCCESS; only uuid, data and
 * type are required.
 */
class MockReadWriteEvent(override val uuid: UUID,
                         val mockData: ByteArray?,
                         val mockType: ReadWriteListener.Type,
                         val mockSuccess: Boolean = true,
                         val mockCancelled: Boolean = false,
                         val mockStatus: ReadWriteListener.Status = ReadWriteListener.Status.SUCCESS) : IReadWriteEvent {
    /**
     * Null data reads as an empty array, so callers never get null here.
     */
    override fun data(): ByteArray = mockData ?: ByteArray(0)

    override fun status(): ReadWriteListener.Status = mockStatus

    override fun type(): ReadWriteListener.Type = mockType

    override fun wasCancelled(): Boolean = mockCancelled

    override fun wasSuccess(): Boolean = mockSuccess

    /**
     * Arrays.toString prints the bytes as a list, or null when no data was given.
     */
    override fun toString(): String =
        "MockReadWriteEvent(uuid=$uuid, mockData=${Arrays.toString(mockData)}, mockType=$mockType, mockSuccess=$mockSuccess, mockCancelled=$mockCancelled, mockStatus=$mockStatus)"
}
