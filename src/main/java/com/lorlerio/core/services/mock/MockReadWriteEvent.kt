package com.lorlerio.core.services.mock

import N4.V_2
import com.lorlerio.core.interfaces.IReadWriteEvent
import java.util.Arrays
import java.util.UUID

/**
 * Defaults describe a successful, uncancelled event with SUCCESS status, so only what differs
 * needs passing.
 */
class MockReadWriteEvent(override val uuid: UUID,
                         val mockData: ByteArray?,
                         val mockType: V_2.e_2,
                         val mockSuccess: Boolean = true,
                         val mockCancelled: Boolean = false,
                         val mockStatus: V_2.c_2 = V_2.c_2.SUCCESS) : IReadWriteEvent {
    /**
     * Null mock data is reported as an empty array, so callers never see null.
     */
    override fun data(): ByteArray = mockData ?: ByteArray(0)

    override fun status(): V_2.c_2 = mockStatus

    override fun type(): V_2.e_2 = mockType

    override fun wasCancelled(): Boolean = mockCancelled

    override fun wasSuccess(): Boolean = mockSuccess

    override fun toString(): String =
        "MockReadWriteEvent(uuid=$uuid, mockData=${Arrays.toString(mockData)}, mockType=$mockType, mockSuccess=$mockSuccess, mockCancelled=$mockCancelled, mockStatus=$mockStatus)"
}
