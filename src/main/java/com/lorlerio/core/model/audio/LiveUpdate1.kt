/*
 * Decodes a block of at least 17 bytes into per-channel compression-ratio and max-power nibbles,
 * twelve 5-bit equalizer gains and a post-amp exponent and mantissa. encode() writes the same
 * fields back in the same order and layout. setEqualizer and the masterVolume setter change only
 * the private fields, so their edits show up in encode(). The public equalizer map is filled once
 * in init and is not refreshed by those setters.
 */
package com.lorlerio.core.model.audio

import app.util.bytes.ByteConverter
import com.lorlerio.core.model.audio.equalizer.EqualizerDecibel
import com.lorlerio.core.model.audio.equalizer.EqualizerFrequency
import com.lorlerio.core.model.legacy.UByte

class LiveUpdate1(
    val bytes: List<UByte>
) {
    private var maxPwrOutCh: MutableList<UByte>
    private var compRatioCh: MutableList<UByte>
    private var beqGain: MutableList<UByte>
    private var mantissa: UByte
    private var exponent: UByte

    val equalizer = mutableMapOf<EqualizerFrequency, EqualizerDecibel>()

    init {
        // Bytes 0–3 each hold two channel values, so eight channels come out in nibble order;
        // fewer than 17 input bytes makes init throw.
        compRatioCh = mutableListOf(
            bytes[0].nibbles.component1(),
            bytes[0].nibbles.component2(),
            bytes[1].nibbles.component1(),
            bytes[1].nibbles.component2(),
            bytes[2].nibbles.component1(),
            bytes[2].nibbles.component2(),
            bytes[3].nibbles.component1(),
            bytes[3].nibbles.component2(),
        )

        maxPwrOutCh = mutableListOf(
            bytes[4].nibbles.component1(),
            bytes[4].nibbles.component2(),
            bytes[5].nibbles.component1(),
            bytes[5].nibbles.component2(),
            bytes[6].nibbles.component1(),
            bytes[6].nibbles.component2(),
            bytes[7].nibbles.component1(),
            bytes[7].nibbles.component2(),
        )

        // Each byte pair holds three 5-bit gains: the low byte comes second, the high byte first.
        beqGain = mutableListOf(
            UByte.fromInt(bytes[9].toInt() and 0x1F),
            UByte.fromInt(((bytes[9].toInt() and 0xE0) shr 5) or ((bytes[8].toInt() and 0x03) shl 3)),
            UByte.fromInt((bytes[8].toInt() and 0x7C) shr 2),

            UByte.fromInt(bytes[11].toInt() and 0x1F),
            UByte.fromInt(((bytes[11].toInt() and 0xE0) shr 5) or ((bytes[10].toInt() and 0x03) shl 3)),
            UByte.fromInt((bytes[10].toInt() and 0x7C) shr 2),

            UByte.fromInt(bytes[13].toInt() and 0x1F),
            UByte.fromInt(((bytes[13].toInt() and 0xE0) shr 5) or ((bytes[12].toInt() and 0x03) shl 3)),
            UByte.fromInt((bytes[12].toInt() and 0x7C) shr 2),

            UByte.fromInt(bytes[15].toInt() and 0x1F),
            UByte.fromInt(((bytes[15].toInt() and 0xE0) shr 5) or ((bytes[14].toInt() and 0x03) shl 3)),
            UByte.fromInt((bytes[14].toInt() and 0x7C) shr 2),
        )

        // Byte 16 holds the exponent in its first nibble and the mantissa in its second; encode()
        // writes them back in that order.
        val postAmp = UByte(bytes[16].toInt())
        exponent = postAmp.nibbles.component1()
        mantissa = postAmp.nibbles.component2()

        // Each frequency's ordinal indexes beqGain, so the enum order must match the gain order
        // and it must not have more than twelve entries, or the lookup throws.
        for (item in EqualizerFrequency.entries) {
            equalizer[item] = EqualizerDecibel.fromInt(beqGain[item.ordinal].toInt())
        }
    }

    fun encode(): List<UByte> {
        // Gains 5, 10, 10 pack to 5 + 320 + 10240 = 0x2945, giving a high byte of 0x29 and a low
        // byte of 0x45; decoding those bytes in init yields 5, 10, 10 again.
        val beq1 = BEQGain.packToShort(beqGain[0], beqGain[1], beqGain[2])
        val beq2 = BEQGain.packToShort(beqGain[3], beqGain[4], beqGain[5])
        val beq3 = BEQGain.packToShort(beqGain[6], beqGain[7], beqGain[8])
        val beq4 = BEQGain.packToShort(beqGain[9], beqGain[10], beqGain[11])

        return listOf(
            UByte.fromNibbles(compRatioCh[0], compRatioCh[1]),
            UByte.fromNibbles(compRatioCh[2], compRatioCh[3]),
            UByte.fromNibbles(compRatioCh[4], compRatioCh[5]),
            UByte.fromNibbles(compRatioCh[6], compRatioCh[7]),

            UByte.fromNibbles(maxPwrOutCh[0], maxPwrOutCh[1]),
            UByte.fromNibbles(maxPwrOutCh[2], maxPwrOutCh[3]),
            UByte.fromNibbles(maxPwrOutCh[4], maxPwrOutCh[5]),
            UByte.fromNibbles(maxPwrOutCh[6], maxPwrOutCh[7]),

            ByteConverter.highByte(beq1), ByteConverter.lowByte(beq1),
            ByteConverter.highByte(beq2), ByteConverter.lowByte(beq2),
            ByteConverter.highByte(beq3), ByteConverter.lowByte(beq3),
            ByteConverter.highByte(beq4), ByteConverter.lowByte(beq4),

            UByte.fromNibbles(exponent, mantissa)
        )
    }

    /**
     * An Invalid decibel is ignored without notice, so the stored gain keeps its old value.
     */
    fun setEqualizer(frequency: EqualizerFrequency, value: EqualizerDecibel) {
        if (value != EqualizerDecibel.Invalid) {
            beqGain[frequency.ordinal] = value.toUByte()
        }
    }

    // The volume is kept as an exponent (steps of 6) and a mantissa.
    var masterVolume: MasterVolumeDecibel
        get() = MasterVolumeDecibel.fromInt(mantissa.toInt() + 42 - exponent.toInt() * 6)
        set(volume) {
            // This uses the ordinal rather than value, which agree for Decibel0 to Decibel47; for
            // Decibel30 the exponent is 17 / 6 = 2, the mantissa is 30 − 5 × 6 = 0, and the getter
            // returns 0 + 42 − 12 = 30.
            exponent = UByte((47 - volume.ordinal) / 6)
            // The mantissa ends up between 0 and 5; Decibel47 gives exponent 0 and mantissa 5, and
            // Decibel0 gives exponent 7 and mantissa 0.
            mantissa = UByte(volume.ordinal - (7 - exponent.toInt()) * 6)
        }
}
