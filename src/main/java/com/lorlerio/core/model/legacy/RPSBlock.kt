/*
 * Unpacks a byte block into editable fields (zoom mode, master-volume mantissa and exponent, noise
 * reduction and twelve 5-bit equalizer gains), and encode() packs them back. The constructor
 * decodes once from bytes, and the setters change only those fields. encode() writes the fields
 * into a mutable copy of bytes and takes every bit it does not own from the original list.
 */
package com.lorlerio.core.model.legacy

import com.lorlerio.core.model.audio.BEQGain
import com.lorlerio.core.model.audio.MasterVolumeDecibel
import com.lorlerio.core.model.audio.NoiseReduction
import com.lorlerio.core.model.audio.Zoom
import com.lorlerio.core.model.audio.equalizer.EqualizerDecibel
import com.lorlerio.core.model.audio.equalizer.EqualizerFrequency
import app.util.bytes.ByteConverter

/**
 * As a data class, its equals, hashCode and copy use only bytes. Edits made through the setters
 * therefore don't affect equality, and copy() decodes again from the original bytes.
 */
data class RPSBlock(val bytes: List<UByte>) {

    private val rpsDataBlock: MutableList<UByte> = bytes.toMutableList()

    /**
     * Decoding reads up to index 14, so bytes needs at least 15 entries or construction throws.
     */
    private var inMode: UByte = bytes[1].nibbles.second
    /**
     * The mantissa is bits 2-4 of byte 0 and the exponent is bits 5-7, so both are in the range
     * 0-7.
     */
    private var mantissa: UByte = UByte((bytes[0].toInt() and 0x1C) shr 2)
    private var exponant: UByte = UByte(bytes[0].toInt() shr 5)
    private var noiseReduction: UByte = UByte((bytes[14].toInt() and 0x70) shr 4)

    // Twelve 5-bit equalizer gains, three packed into each byte pair (2/3, 4/5, 6/7, 8/9)
    private var beqGain: MutableList<UByte> = mutableListOf(
        UByte.fromInt(bytes[3].toInt() and 0x1F),
        UByte.fromInt(((bytes[3].toInt() and 0xE0) shr 5) or ((bytes[2].toInt() and 0x03) shl 3)),
        UByte.fromInt((bytes[2].toInt() and 0x7C) shr 2),
        UByte.fromInt(bytes[5].toInt() and 0x1F),
        UByte.fromInt(((bytes[5].toInt() and 0xE0) shr 5) or ((bytes[4].toInt() and 0x03) shl 3)),
        UByte.fromInt((bytes[4].toInt() and 0x7C) shr 2),
        UByte.fromInt(bytes[7].toInt() and 0x1F),
        UByte.fromInt(((bytes[7].toInt() and 0xE0) shr 5) or ((bytes[6].toInt() and 0x03) shl 3)),
        UByte.fromInt((bytes[6].toInt() and 0x7C) shr 2),
        UByte.fromInt(bytes[9].toInt() and 0x1F),
        UByte.fromInt(((bytes[9].toInt() and 0xE0) shr 5) or ((bytes[8].toInt() and 0x03) shl 3)),
        UByte.fromInt((bytes[8].toInt() and 0x7C) shr 2))

    fun encode(): List<UByte> {
        // The two low bits of byte 0 come from the original. Because mantissa and exponent stay
        // within 0-7, the fields don't overlap and + works like or.
        rpsDataBlock[0] = UByte((exponant.toInt() shl 5) + (mantissa.toInt() shl 2) + (bytes[0].toInt() and 0x03))
        // Only the second nibble holds the zoom mode; the first nibble is copied from the original
        // byte 1.
        rpsDataBlock[1] = UByte.fromNibbles(bytes[1].nibbles.first, inMode)

        val set1 = BEQGain.packToShort(beqGain[0], beqGain[1], beqGain[2])
        val set2 = BEQGain.packToShort(beqGain[3], beqGain[4], beqGain[5])
        val set3 = BEQGain.packToShort(beqGain[6], beqGain[7], beqGain[8])
        val set4 = BEQGain.packToShort(beqGain[9], beqGain[10], beqGain[11])

        // Bit 7 of each even byte is outside the three 5-bit gains, so it is carried over from the
        // original bytes.
        rpsDataBlock[2] = UByte.fromInt((bytes[2].toInt() and 0x80) or ByteConverter.highByte(set1).toInt())
        rpsDataBlock[3] = ByteConverter.lowByte(set1)
        rpsDataBlock[4] = UByte.fromInt((bytes[4].toInt() and 0x80) or ByteConverter.highByte(set2).toInt())
        rpsDataBlock[5] = ByteConverter.lowByte(set2)
        rpsDataBlock[6] = UByte.fromInt((bytes[6].toInt() and 0x80) or ByteConverter.highByte(set3).toInt())
        rpsDataBlock[7] = ByteConverter.lowByte(set3)
        rpsDataBlock[8] = UByte.fromInt((bytes[8].toInt() and 0x80) or ByteConverter.highByte(set4).toInt())
        rpsDataBlock[9] = ByteConverter.lowByte(set4)

        // Noise reduction goes into bits 4-6, while the low nibble and bit 7 come from the
        // original byte 14.
        rpsDataBlock[14] = UByte.fromInt((bytes[14].toInt() and 0x0F) or (noiseReduction.toInt() shl 4) or (bytes[14].toInt() and 0x80))

        return rpsDataBlock
    }

    fun getEqualizer(frequency: EqualizerFrequency): EqualizerDecibel {
        // The ordinal indexes the twelve decoded gains, so the order of EqualizerFrequency must
        // follow the unpacking order above.
        return EqualizerDecibel.fromInt(beqGain[frequency.ordinal].toInt())
    }

    // Gain index = mantissa + (7 - exponent) * 6
    fun getMasterVolume(): MasterVolumeDecibel {
        // For example, mantissa 5 and exponent 1 give 5 + 42 - 6 = 41.
        val value = mantissa.toInt() + 42 - exponant.toInt() * 6
        return MasterVolumeDecibel.fromInt(value)
    }

    fun getNoiseReduction(): NoiseReduction {
        return NoiseReduction.fromInt(noiseReduction.toInt())
    }

    fun getZoom(): Zoom {
        return Zoom.fromInt(inMode.toInt())
    }

    fun setEqualizer(frequency: EqualizerFrequency, value: EqualizerDecibel) {
        // Invalid is ignored and leaves the stored gain unchanged.
        if (value != EqualizerDecibel.Invalid)
            beqGain[frequency.ordinal] = value.toUByte()
    }

    fun setMasterVolume(gainIndex: MasterVolumeDecibel) {
        val value = gainIndex.ordinal

        // For example, ordinal 41 gives exponent (47-41)/6 = 1 and mantissa 41-36 = 5, which
        // getMasterVolume maps back to 41. For ordinals 0-47 the mantissa stays in 0-5.
        exponant = UByte((Constants.MATRIX_GAIN_COUNT - 1 - value) / 6)
        mantissa = UByte(value - (7 - exponant.toInt()) * 6)
    }

    fun setNoiseReduction(value: NoiseReduction) {
        noiseReduction = value.toUByte()
    }

    fun setZoom(value: Zoom) {
        inMode = value.toUByte()
    }

    object Constants {
        const val MATRIX_GAIN_COUNT = 48
        const val MATRIX_GAIN_VALUES = 1 + 0x19
    }
}
