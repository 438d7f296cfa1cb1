/*
 * Maps the microphone and directivity modes 0–15 to and from raw values, so every valid mode fits
 * in the zoom nibble of LiveUpdate2; any unknown value becomes Invalid.
 */
package com.lorlerio.core.model.audio

import com.lorlerio.core.model.legacy.UByte

enum class Zoom(
    val value: Int
) {
    Mic1(0),
    Dai(1),
    TCPlus(2),
    Mic2(3),
    FixDirCardioid(4),
    FixDirSuperCardioid(5),
    FixDirHyperCardioid(6),
    AdaptDirCardioid(7),
    AdaptDirSuperCardioid(8),
    AdaptDirHyperCardioid(9),
    NoiseGenerator(10),
    Mic1TCPLus(11),
    Mic1Dai(12),
    Mic1NoiseGenerator(13),
    Open1(14),
    Open2(15),
    Invalid(255);

    fun toUByte(): UByte {
        return UByte(value)
    }

    companion object {
        private val map = entries.associateBy(Zoom::value)
        fun fromInt(type: Int): Zoom {
            return map[type] ?: Invalid
        }
    }
}
