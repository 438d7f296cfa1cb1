/*
 * Decodes a flat byte image into a Prescription. decode checks the length, cuts the first 96 bytes
 * into four 24-byte program blocks and decodes each block's bit-packed fields through
 * Audion8EnumMappings. Prompt settings are read from the whole image afterwards. Each field is
 * taken by masking and shifting the widened byte, so it is an unsigned bit range. An unknown code
 * makes a !! lookup throw NullPointerException.
 */
package com.lorlerio.core.model.prescription.audion8

import com.lorlerio.core.model.legacy.UByte
import com.lorlerio.core.model.prescription.codec.IPrescriptionDecoder
import com.lorlerio.core.model.prescription.codec.Prescription
import com.lorlerio.core.model.prescription.element.CompressionChannel
import com.lorlerio.core.model.prescription.element.Compressor
import com.lorlerio.core.model.prescription.element.EQ
import com.lorlerio.core.model.prescription.element.Program
import com.lorlerio.core.model.prescription.element.PromptSettings

class Audion8PrescriptionDecoder : IPrescriptionDecoder {

    /**
     * Builds eight channels from one block: 3-bit thresholds in bytes 14 to 17, 4-bit ratios in 10
     * to 13 and 4-bit MPO codes in 18 to 21. Each byte pair holds four channels, the second byte
     * first and its low bits first.
     */
    private fun decodeCompression(bytes: List<UByte>): List<CompressionChannel> {
        val thresholdData = IntArray(8)
        thresholdData[0] = bytes[15].toInt().and(0x07)
        thresholdData[1] = bytes[15].toInt().and(0x38).shr(3)

        // Channel 3 straddles the pair. Bit 0 of byte 14 becomes bit 2, and the top two bits of
        // byte 15 become bits 0 and 1. With bytes as 0 to 255, 0x01 and 0x80 give 4 or 2 = 6.
        val c3Threshold = (bytes[14].toInt().and(0x01).shl(2))
            .or(bytes[15].toInt().shr(6))
        thresholdData[2] = c3Threshold

        thresholdData[3] = bytes[14].toInt().and(0x0E).shr(1)

        thresholdData[4] = bytes[17].toInt().and(0x07)
        thresholdData[5] = bytes[17].toInt().and(0x38).shr(3)

        // The same split as channel 3, one byte pair higher.
        val c7Threshold = (bytes[16].toInt().and(0x01).shl(2))
            .or(bytes[17].toInt().shr(6))
        thresholdData[6] = c7Threshold

        thresholdData[7] = bytes[16].toInt().and(0x0E).shr(1)

        val thresholdData2 = thresholdData.asList()

        val ratioData = listOf(
            bytes[11].toInt().and(0x0F),
            bytes[11].toInt().and(0xF0).shr(4),
            bytes[10].toInt().and(0x0F),
            bytes[10].toInt().and(0xF0).shr(4),
            bytes[13].toInt().and(0x0F),
            bytes[13].toInt().and(0xF0).shr(4),
            bytes[12].toInt().and(0x0F),
            bytes[12].toInt().and(0xF0).shr(4)
        )

        val mpoData = listOf(
            bytes[19].toInt().and(0x0F),
            bytes[19].toInt().and(0xF0).shr(4),
            bytes[18].toInt().and(0x0F),
            bytes[18].toInt().and(0xF0).shr(4),
            bytes[21].toInt().and(0x0F),
            bytes[21].toInt().and(0xF0).shr(4),
            bytes[20].toInt().and(0x0F),
            bytes[20].toInt().and(0xF0).shr(4)
        )

        return thresholdData2.mapIndexed { index, value ->
            val threshold = Audion8EnumMappings.compressionThresholdMappings[value]!!
            val compressionRatio = Audion8EnumMappings.compressionRatioMappings[ratioData[index]]!!
            val mpo = Audion8EnumMappings.mpoMappings[mpoData[index]]

            // Converting through toString keeps the printed decimal, so 1.05f becomes 1.05 instead
            // of 1.0499999523162842.
            CompressionChannel(listOf(Compressor(compressionRatio.toString().toDouble(), threshold.toString().toDouble())), index + 1, mpo)
        }
    }

    /**
     * Reads twelve 5-bit codes, three per byte pair. For bytes 2 and 3: the low five bits of byte
     * 3; then byte 3's top three bits joined with byte 2's low two bits; then bits 2 to 6 of byte
     * 2. Pairs 4-5, 6-7 and 8-9 repeat this.
     */
    private fun decodeEQ(bytes: List<UByte>): List<EQ> {
        val eqData = IntArray(12)

        eqData[0] = bytes[3].toInt().and(0x1F)

        // this value spans two bytes
        eqData[1] = bytes[3].toInt().shr(5).or(
            bytes[2].toInt().and(0x03).shl(3)
        )

        eqData[2] = bytes[2].toInt().and(0x7C).shr(2)

        eqData[3] = bytes[5].toInt().and(0x1F)

        // this value spans two bytes
        eqData[4] = bytes[5].toInt().shr(5).or(
            bytes[4].toInt().and(0x03).shl(3)
        )

        eqData[5] = bytes[4].toInt().and(0x7C).shr(2)

        eqData[6] = bytes[7].toInt().and(0x1F)

        // this value spans two bytes
        eqData[7] = bytes[7].toInt().shr(5).or(
            bytes[6].toInt().and(0x03).shl(3)
        )

        eqData[8] = bytes[6].toInt().and(0x7C).shr(2)

        eqData[9] = bytes[9].toInt().and(0x1F)

        // this value spans two bytes
        eqData[10] = bytes[9].toInt().shr(5).or(
            bytes[8].toInt().and(0x03).shl(3)
        )

        eqData[11] = bytes[8].toInt().and(0x7C).shr(2)

        val eqData2 = eqData.asList()

        // For example, code 5 at index 2 gives EQ(10.0, 1000.0).
        return Audion8EnumMappings.frequencies.mapIndexed { index, freq ->
            val db = Audion8EnumMappings.eqDecibelLevels[eqData2[index]]
            EQ(db!!, freq.toFloat())
        }
    }

    /**
     * Byte 0 holds a 3-bit count in bits 5 to 7 and a 3-bit gain code in bits 2 to 4.
     */
    private fun decodeMasterVolume(bytes: List<UByte>): Float {
        val masterVolumeData = bytes[0].toInt()

        val mThreeCount = masterVolumeData.shr(5).and(0x0F)
        val gainCode = masterVolumeData.and(0x1C).shr(2).and(0x0F)

        // Byte 0 = 0x48 gives count 2 and gain code 2, so 47 - (2 + 42 - 12) = 15.
        return MASTER_VOLUME_OFFSET_IN_DB - (gainCode + 42 - (6 * mThreeCount))
    }

    private fun decodeProgram(bytes: List<UByte>, programNumber: Int): Program {

        val compressions = decodeCompression(bytes)
        val eq = decodeEQ(bytes)

        // Byte 14 is shared: bits 0 to 3 belong to thresholds, bits 4 to 6 to noise reduction, and
        // bit 7 is this flag.
        val tMode = bytes[14].toInt().and(0x80).shr(7)

        val masterVolume = decodeMasterVolume(bytes)

        val micDirectionCode = bytes[1].toInt().and(0x0F)

        // The microphone mode text becomes the Program's name argument.
        val name = Audion8EnumMappings.micDirectionMappings[micDirectionCode]!!

        val noiseReductionCode = bytes[14].toInt().and(0x70).shr(4)

        val noiseReductionValue = Audion8EnumMappings.noiseReductionValues[noiseReductionCode]!!

        return Program(eq, name, programNumber, masterVolume, compressions, noiseReductionValue, tMode != 0)
    }

    /**
     * Indices here are absolute in the whole image: byte 22 lies in program 0's block and byte 94
     * in program 3's.
     */
    private fun decodePromptSettings(bytes: List<UByte>): PromptSettings {
        val promptToneFrequencyCode = bytes[22].toInt().and(0x0C).shr(2)
        val promptToneFrequency = Audion8EnumMappings.promptToneFrequencyMappings[promptToneFrequencyCode]!!

        val promptToneVolumeCode = bytes[94].toInt().and(0xE0).shr(5)
        val promptToneVolume = Audion8EnumMappings.promptToneVolumeMappings[promptToneVolumeCode]!!

        return PromptSettings(promptToneVolume, promptToneFrequency)
    }

    override fun decode(bytes: List<UByte>): Prescription {
        // Only the first 96 bytes are read, yet 144 are required; shorter input throws before any
        // slicing.
        if (bytes.size < 144)
        {
            throw IllegalArgumentException("invalid byte count!")
        }

        // Program numbers run 0 to 3; index 2 covers bytes 48 until 72.
        val programs = (0 until 4).mapIndexed { index, _ ->
            val programBytes = bytes.subList(index * 24, index * 24 + 24)
            decodeProgram(programBytes, index)
        }.toTypedArray()

        val promptSettings = decodePromptSettings(bytes)

        return Prescription(programs, promptSettings)
    }
}
