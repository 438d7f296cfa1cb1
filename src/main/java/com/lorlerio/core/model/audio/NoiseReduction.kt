/*
 * Maps noise reduction levels 0–4 to and from their raw values, returning Invalid for any unknown
 * value.
 */
package com.lorlerio.core.model.audio

import com.lorlerio.core.model.legacy.UByte

enum class NoiseReduction(
    val value: Int
) {
    Off(0),
    Low(1),
    Medium(2),
    High(3),
    Highest(4),
    Invalid(255);

    fun toUByte(): UByte {
        return UByte(value)
    }

    companion object {
        private val map = entries.associateBy(NoiseReduction::value)
        fun fromInt(type: Int): NoiseReduction {
            return map[type] ?: Invalid
        }
    }
}
