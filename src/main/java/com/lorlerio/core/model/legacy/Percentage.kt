/*
 * Wraps a Float limited to the closed range 0 to 1 and rejects anything else at construction.
 * Arithmetic goes through from(), which returns null for results that are out of range or NaN, so
 * callers fall back to min or max instead of throwing.
 */
package com.lorlerio.core.model.legacy

import kotlin.math.roundToInt

class Percentage(val value: Float) : Comparable<Percentage> {

    init {
        // NaN fails every comparison, so it passes both range checks and only the third check
        // catches it.
        require(!(value < 0.0f)) { "Percentage cannot be smaller than 0.0 (value: $value)" }
        require(!(value > 1.0f)) { "Percentage cannot be greater than 1.0 (value: $value)" }
        require(!value.isNaN()) { "Percentage cannot be NaN" }
    }

    fun asInt(): Int {
        // For example, 0.125 gives 12.5, which rounds to 13.
        return (value * 100).roundToInt()
    }

    fun div(other: Int): Percentage {
        // For example, 0.5 div 4 gives 0.125. A zero divisor gives infinity or NaN, so the result
        // falls back to min.
        return from(value / other) ?: min
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Percentage

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    fun inversed(): Percentage {
        return Percentage(1 - value)
    }

    operator fun plus(other: Percentage): Percentage {
        // A sum above 1 makes from() return null, so it is capped at max.
        return from(value + other.value) ?: max
    }

    override fun toString(): String {
        return String.format("%.0f", value * 100) + "%"
    }

    override fun compareTo(other: Percentage): Int {
        return value.compareTo(other.value)
    }

    companion object {
        val min = Percentage(0f)
        val max = Percentage(1f)

        fun average(values: List<Percentage>): Percentage {
            // An empty list divides 0 by 0, which gives NaN, so the result is min.
            return from(values.map { it.value }.sum() / values.size) ?: min
        }

        fun from(value: Float): Percentage? {
            return if (value < 0.0f || value > 1.0f || value.isNaN()) null
            else Percentage(value)
        }
    }
}
