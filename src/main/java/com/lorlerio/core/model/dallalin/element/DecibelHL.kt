/*
 * Wraps a hearing level in dB HL. It converts to and from dB SPL by applying the frequency's
 * correction, orders values by their number, and maps onto a Percentage by linear interpolation
 * between the points of a fixed table.
 */
package com.lorlerio.core.model.dallalin.element

import com.lorlerio.core.model.legacy.Percentage
import java.io.Serializable

data class DecibelHL(val value: Double) : Comparable<DecibelHL>, Serializable {
    companion object {
        fun average(values: List<DecibelHL>): DecibelHL? {
            // An empty list returns null rather than dividing by a size of zero.
            if (values.isEmpty()) return null
            return DecibelHL(values.map { it.value }.sum() / values.size)
        }
    }

    // INTEROPERABILITY --------------------------------------------------------------------------

    // Initialisers
    constructor(decibel: DecibelSPL, frequency: Frequency): this(
        decibel.minus(
            DecibelSPL(frequency.decibelHLCorrection)
        ).value
    )

    // Converters
    fun asPercentage(): Percentage {
        val map = mapOf(
            DecibelHL(0.0)  to Percentage.min,
            DecibelHL(20.0) to Percentage.min,
            DecibelHL(30.0) to Percentage(0.2f),
            DecibelHL(40.0) to Percentage(0.3f),
            DecibelHL(50.0) to Percentage(0.4f),
            DecibelHL(60.0) to Percentage(0.5f),
            DecibelHL(70.0) to Percentage(0.65f),
            DecibelHL(80.0) to Percentage(0.8f),
            DecibelHL(87.5) to Percentage(0.9f),
            DecibelHL(90.0) to Percentage.max
        )
        // Splits the table points into those strictly below this value and the rest, then keeps
        // the nearest point on each side; an exact match falls on the high side.
        val (lowEntry, highEntry) = map.asSequence().partition { it.key < this }
            .let { (low, high) -> Pair(low.maxByOrNull { it.key }, high.minByOrNull { it.key }) }
        // No point below means the value is at or under 0 dB HL, which maps to the minimum.
        if (lowEntry == null) return Percentage.min
        // No point at or above means the value is over 90 dB HL, which maps to the maximum.
        if (highEntry == null) return Percentage.max
        val (lowHL, lowPercentage) = lowEntry
        val (highHL, highPercentage) = highEntry
        val lowValue = (lowHL.value).toFloat()
        val highValue = (highHL.value).toFloat()
        val hlRange = highValue - lowValue
        val currentHL = this.value.toFloat()
        val percentageRange = highPercentage.value - lowPercentage.value
        // Take 45 dB HL: the points are 40 at 0.3 and 50 at 0.4, so the result is 0.3 + 0.1 * 5 /
        // 10 = 0.35. hlRange cannot be zero here, because the low key is strictly below the high
        // key.
        val resultPercentage = lowPercentage.value + percentageRange * (currentHL - lowValue) / hlRange

        // Falls back to the minimum when Percentage.from returns null.
        return Percentage.from(resultPercentage) ?: Percentage.min
    }

    /**
     * This is the inverse of the SPL constructor: it adds back the correction that the constructor
     * subtracts.
     */
    fun decibelSPLFor(frequency: Frequency): DecibelSPL
        = DecibelSPL(value + frequency.decibelHLCorrection)

    // COMPARABLE --------------------------------------------------------------------------------

    // Comparator
    override operator fun compareTo(other: DecibelHL) = value.compareTo(other.value)

    // OPERATIONS --------------------------------------------------------------------------------

    // Addition
    operator fun plus(decibelHL: DecibelHL) =
        DecibelHL(this.value + decibelHL.value)

    // DISPLAY -----------------------------------------------------------------------------------
    override fun toString(): String = "$value dBHL."
}
