/*
 * Declares a result that takes one ToneTesterResult per added Frequency, exposes an Audiogram and
 * reports three Int counts through count, successCount and lastConsecutiveEmptyCount.
 */
package com.lorlerio.core.interfaces

import com.lorlerio.core.model.dallalin.element.Audiogram
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.model.dallalin.element.ToneTesterResult

interface IDallaLinResult {
    val audiogram: Audiogram
    fun add(result: ToneTesterResult, frequency: Frequency)
    fun count(): Int
    fun lastConsecutiveEmptyCount(): Int
    fun successCount(): Int
}
