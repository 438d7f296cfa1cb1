package com.lorlerio.core.model.dallalin.element

import org.junit.Assert.assertEquals
import org.junit.Test

class HearingLossTest {
    @Test
    fun rangesMapEachBoundToItsLevel() {
        assertEquals(HearingLoss.none, HearingLoss.from(DecibelHL(20.0)))
        assertEquals(HearingLoss.mild, HearingLoss.from(DecibelHL(21.0)))
        assertEquals(HearingLoss.moderateSevere, HearingLoss.from(DecibelHL(70.0)))
        assertEquals(HearingLoss.profound, HearingLoss.from(DecibelHL(91.0)))
    }
}
