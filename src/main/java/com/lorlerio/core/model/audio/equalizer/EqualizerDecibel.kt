package com.lorlerio.core.model.audio.equalizer

import com.lorlerio.core.model.legacy.UByte

/**
 * One band's gain as the aid's 5-bit BEQ field holds it: code n is 2n dB (0 to 40 dB). Any other
 * code is Invalid, which setters leave unwritten.
 */
enum class EqualizerDecibel(
    val value: Int
) {
    Decibel0(0),
    Decibel2(1),
    Decibel4(2),
    Decibel6(3),
    Decibel8(4),
    Decibel10(5),
    Decibel12(6),
    Decibel14(7),
    Decibel16(8),
    Decibel18(9),
    Decibel20(10),
    Decibel22(11),
    Decibel24(12),
    Decibel26(13),
    Decibel28(14),
    Decibel30(15),
    Decibel32(16),
    Decibel34(17),
    Decibel36(18),
    Decibel38(19),
    Decibel40(20),
    Invalid(255);

    val decibels: Int get() = value * 2

    fun toUByte(): UByte {
        return UByte(value)
    }

    companion object {
        private val map = entries.associateBy(EqualizerDecibel::value)

        fun fromInt(type: Int): EqualizerDecibel {
            return map[type] ?: Invalid
        }
    }
}
