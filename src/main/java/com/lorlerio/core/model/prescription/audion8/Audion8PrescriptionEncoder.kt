/*
 * Builds a hearing-aid configuration for a prescription by decoding a fixed baseline byte list and
 * overwriting bit fields in it. encode runs each program's field encoders into that program's
 * 24-byte block, which starts at program_number * AUDION_8_PROGRAM_BLOCK_SIZE. It then writes
 * prompt tone settings and manufacturer words at fixed offsets and appends a two-byte checksum
 * last. Most encoders read, mask and rewrite a byte, so they share the one mutable list and rely
 * on the baseline for bits they leave alone. Values become codes by reverse lookup in
 * Audion8EnumMappings, so an unmapped value makes first() throw NoSuchElementException.
 */
package com.lorlerio.core.model.prescription.audion8

import android.util.Base64
import app.util.bytes.ByteConverter
import com.lorlerio.core.model.audio.BEQGain
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.legacy.UByte
import com.lorlerio.core.model.prescription.AidConfiguration
import com.lorlerio.core.model.prescription.codec.IPrescriptionEncoder
import com.lorlerio.core.model.prescription.codec.Prescription
import com.lorlerio.core.model.prescription.element.CompressionChannel
import com.lorlerio.core.model.prescription.element.EQ
import com.lorlerio.core.model.prescription.element.Program
import kotlin.math.abs

class Audion8PrescriptionEncoder : IPrescriptionEncoder {

    /**
     * Decodes a fresh list on every call, so each encode edits its own copy. calculateChecksum
     * requires the decoded list to hold exactly 142 bytes.
     */
    private fun baselineByteArray(): MutableList<UByte> {
        val baseline =
            "FkhSUFKUUpTCVIeFiZiUkgSSEiIREeRHFkBSUFKU0pRCVIeFiZiUkgSSEiIREVAHFkBJylKU0pRCVIeFiZiUkgSSEiIREVAHFkbSUFKU0pRCVIeFiZi0kgSSEiIREQiHZkBKUkpSSlJKUgAAAACUkgSSEREREQAHAk8AAAAAAAAAAAAAAAAAAAAAAAAAAA=="

        return Base64.decode(baseline, Base64.DEFAULT).map { UByte.fromByte(it) }.toMutableList()
    }

    /**
     * Encodes compression channels into the settings byte array
     */
    private fun encodeCompressionChannels(program: Program, bytes: MutableList<UByte>) {
        // Compression fields start at byte 10 of the program block, so program 1 starts at 24 + 10
        // = 34. Ratios use +0..+3, thresholds +4..+7 and MPO +8..+11. Sorting by channel_number
        // makes list index i match channel order. Each packer reads indices 0..7, so fewer than
        // eight channels throws IndexOutOfBoundsException.
        var start = program.program_number * AUDION_8_PROGRAM_BLOCK_SIZE + 10
        val sortedChannels = program.compression_channels.sortedBy { it.channel_number }

        packMPO(bytes, start, sortedChannels)

        start = program.program_number * AUDION_8_PROGRAM_BLOCK_SIZE + 10
        packRatios(sortedChannels, bytes, start)

        start = program.program_number * AUDION_8_PROGRAM_BLOCK_SIZE + 10
        packCompressionThresholds(bytes, start, sortedChannels)
    }

    private fun encodeEQ(program: Program, bytes: MutableList<UByte>) {
        // EQ gains are packed three to a 16-bit word, starting at byte 2 of the block, and each
        // word fills two bytes.
        var start = program.program_number * AUDION_8_PROGRAM_BLOCK_SIZE + 2

        /* Sort by frequency */
        val eqs = program.eq.toMutableList()
        if (eqs.size > 1) {
            eqs.sortBy { it.frequency_in_hz }
        }

        // Only whole groups of three are written. For example, 8 bands give 2 words in block bytes
        // 2..5, which cover frequency indices 0..5.
        val upperIterations = eqs.size / 3
        // Starting at -1 makes the pre-increments yield indices 0, 1, 2 on the first pass and 3,
        // 4, 5 on the next.
        var low = -1
        for (counter in 0 until upperIterations) {
            val lowHigh = BEQGain.packToShort(
                mapEq(eqs, ++low),
                mapEq(eqs, ++low),
                mapEq(eqs, ++low),
            )
            // Keeps bit 7 of the existing high byte and ORs in the packed high byte.
            bytes[start] = UByte.fromInt(bytes[start].toInt() and 0x80 or ByteConverter.highByte(lowHigh).toInt())
            bytes[++start] = ByteConverter.lowByte(lowHigh)
            ++start
        }
    }

    private fun encodeFeedbackCancellation(
        program: Program,
        bytes: MutableList<UByte>
    ) {
        // Byte 14 is shared: thresholds own bits 0..3, noise reduction is written into bits 4..6,
        // and this sets bit 7. Because it runs after encodeNoiseReduction, its bit 7 wins.
        val start = program.program_number * AUDION_8_PROGRAM_BLOCK_SIZE + 14
        val bit = if (program.feedback_cancellation_enabled) 1 else 0

        // keep bits 0..6, set bit 7 to the requested value
        bytes[start] = UByte.fromInt((bytes[start].toInt() and 0b111_1111) + (bit shl 7))
    }

    /**
     * Encodes manufacturer data from the device metadata into the settings byte array
     *
     * The manufacturer data is 10 words (20 bytes) long and is stored in a comma-separated string
     * @param device The device whose manufacturer data will be encoded
     * @param bytes The byte array to write the manufacturer data into
     */
    private fun encodeManufacturerData(device: Device, bytes: MutableList<UByte>) {
        val manufacturerData = device.metadata?.manufacturer_data
        val manufacturerDataWords = manufacturerData?.split(",")

        // A null metadata or manufacturer_data gives a null size, which also fails this check and
        // throws.
        if (manufacturerDataWords?.size != 10) {
            throw Exception("Manufacturer data must be 10 words")
        }
        manufacturerDataWords?.forEachIndexed { byteIndex, byteString ->
            val word16 = byteString.toInt().toShort()
            val bytes16 = UByte.twoBytesFrom16BitWord(word16)
            // The ten words fill bytes 122..141, the last 20 bytes before the checksum.
            bytes[122 + byteIndex * 2] = bytes16[0]
            bytes[122 + byteIndex * 2 + 1] = bytes16[1]
        }
    }

    private fun encodeMasterVolume(program: Program, bytes: MutableList<UByte>) {
        val programBaseOffset = program.program_number * AUDION_8_PROGRAM_BLOCK_SIZE

        val masterVolumeIndex = programBaseOffset
        // Distance of the volume from 47 dB. For example, 20 dB gives 27.
        val masterVolOffsetInDb = abs(program.master_volume_in_db - AUDION_8_MASTER_VOLUME_OFFSET_IN_DB).toInt()
        // 27 gives (47 - 27) / 6 = 3, stored in the top three bits.
        val bits_4_6 = UByte((47 - masterVolOffsetInDb) / 6)
        // The remainder is 27 - (7 - 3) * 6 = 3, stored at bits 2..3. With bits 0..1 kept, the
        // result is 96 + 12 plus the old low bits.
        val bits_2_3 = UByte(masterVolOffsetInDb - (7 - bits_4_6.toInt()) * 6)
        bytes[masterVolumeIndex] = UByte(
            (bits_4_6.toInt() shl 5) +
                (bits_2_3.toInt() shl 2) +
                (bytes[masterVolumeIndex].toInt() and 0b11)
        )
    }

    /**
     * Encodes the microphone direction into the final byte array
     * @param program The program whose microphone direction will be encoded
     * @param bytes The byte array to write the microphone direction into
     */
    private fun encodeMicDirection(program: Program, bytes: MutableList<UByte>) {
        val programBaseOffset = program.program_number * AUDION_8_PROGRAM_BLOCK_SIZE

        // Mic direction is at block offset 1. The byte's first nibble is kept and the other is
        // replaced by the mapped code.
        val microphoneDirectionIndex = programBaseOffset + 1
        val bits_5_6 = Audion8EnumMappings.micDirectionMappings
            .filter { it.value == program.mic_direction }
            .keys
            .first()
        bytes[microphoneDirectionIndex] =
            UByte.fromNibbles(bytes[microphoneDirectionIndex].nibbles.first, UByte.fromInt(bits_5_6))
    }

    /**
     * Encodes the noise reduction into the final byte array
     * @param program The program whose noise reduction will be encoded
     * @param bytes The byte array to write the noise reduction into
     */
    private fun encodeNoiseReduction(program: Program, bytes: MutableList<UByte>) {
        val programBaseOffset = program.program_number * AUDION_8_PROGRAM_BLOCK_SIZE

        // The code is shifted left four and ORed with the old low nibble and old bit 7, so
        // threshold bits 0..3 survive.
        val noiseReductionIndex = programBaseOffset + 14
        val noiseReductionEnumValue = Audion8EnumMappings.noiseReductionValues.filter {
            it.value == program.noise_reduction_in_db
        }.keys.first()
        val lowNibble = bytes[noiseReductionIndex].toInt() and 0b0000_1111
        bytes[noiseReductionIndex] = UByte.fromInt(
            (UByte(noiseReductionEnumValue).toInt() shl 4) or
                lowNibble or
                (bytes[noiseReductionIndex].toInt() and 0b1000_0000)
        )
    }

    /**
     * Encodes the program into the final byte array
     *
     * @param program The program to encode
     * @param bytes The byte array to write the program into
     */
    private fun encodeProgram(program: Program, bytes: MutableList<UByte>) {
        // Noise reduction must come before feedback cancellation because both write bit 7 of block
        // byte 14, and the later write decides it.
        encodeMasterVolume(program, bytes)
        encodeMicDirection(program, bytes)
        encodeEQ(program, bytes)
        encodeNoiseReduction(program, bytes)
        encodeCompressionChannels(program, bytes)
        encodeFeedbackCancellation(program, bytes)
    }

    private fun encodePromptSettings(prescription: Prescription, bytes: MutableList<UByte>) {
        val promptToneFrequencyInHz = prescription.prompt_settings.tone_frequency_in_hz;
        val promptToneFrequencyValue = Audion8EnumMappings.promptToneFrequencyMappings
            .filter { it.value == promptToneFrequencyInHz }
            .keys
            .first()
        // Writes the tone frequency code into bits 2..3 of byte 22 and keeps the other six bits.
        bytes[22] = UByte.fromInt((bytes[22].toInt() and 0b1111_0011) + (promptToneFrequencyValue shl 2))

        val toneVolumeInDb = prescription.prompt_settings.tone_volume_in_db
        val promptToneVolumeValue = Audion8EnumMappings.promptToneVolumeMappings
            .filter { it.value == toneVolumeInDb }
            .keys
            .first()
        // Writes the tone volume code into bits 5..7 of byte 94 and keeps bits 0..4.
        bytes[94] = UByte.fromInt((bytes[94].toInt() and 0b1_1111) + (promptToneVolumeValue shl 5))
    }

    /**
     * Maps the EQ values to a UByte index
     *
     * @param eqs The list of EQs to search through
     * @param offset The offset to use when searching for the frequency
     */
    private fun mapEq(eqs: List<EQ>, offset: Int): UByte {
        // Matches the band whose truncated frequency equals the offset-th entry of frequencies.
        // With no match the volume is null, and the lookup throws unless a mapping's value is
        // null.
        val volumeInDbForTargetFrequency = eqs.firstOrNull {
            it.frequency_in_hz.toInt() == Audion8EnumMappings.frequencies[offset]
        }?.volume_in_db
        val maskedInt = Audion8EnumMappings.eqDecibelLevels
            .filter { it.value == volumeInDbForTargetFrequency }
            .keys
            .first()
        return UByte(maskedInt)
    }

    private fun packCompressionThresholds(
        bytes: MutableList<UByte>,
        index: Int,
        channels: List<CompressionChannel>
    ) {
        // Only the first compressor of each channel is encoded. Each threshold code is three bits
        // wide.
        val thresholds = channels.map {
            UByte.fromInt(
                Audion8EnumMappings.compressionThresholdMappings.filter { threshold ->
                    threshold.value == it.compressors[0].threshold_in_db.toFloat()
                }.keys.first()
            )
        }
        // Channel 0 goes in bits 0..2 of +5 and channel 1 in bits 3..5. Channel 2 is split: its
        // low two bits go in bits 6..7.
        bytes[index + 5] = UByte.fromInt((bytes[index + 5].toInt() and 0b1111_1000) + thresholds[0].toInt())
        bytes[index + 5] = UByte.fromInt((bytes[index + 5].toInt() and 0b1100_0111) + thresholds[1].toInt().shl(3))
        bytes[index + 5] = UByte.fromInt((bytes[index + 5].toInt() and 0b0011_1111) + (thresholds[2].toInt() and 0b11).shl(6))

        // Bit 2 of channel 2's code goes into bit 0 of +4, and channel 3 takes bits 1..3. For
        // example, code 5 (101) puts 01 in +5's top bits and 1 here. Bits 4..7 of +4 are kept.
        bytes[index + 4] = UByte.fromInt((bytes[index + 4].toInt() and 0b1111_1110) + (thresholds[2].toInt() and 0b100).shr(2))
        bytes[index + 4] = UByte.fromInt((bytes[index + 4].toInt() and 0b1111_0001) + thresholds[3].toInt().shl(1))

        // Channels 4..7 repeat the same layout in bytes +7 and +6.
        bytes[index + 7] = UByte.fromInt((bytes[index + 7].toInt() and 0b1111_1000) + thresholds[4].toInt())
        bytes[index + 7] = UByte.fromInt((bytes[index + 7].toInt() and 0b1100_0111) + thresholds[5].toInt().shl(3))
        bytes[index + 7] = UByte.fromInt((bytes[index + 7].toInt() and 0b0011_1111) + (thresholds[6].toInt() and 0b11).shl(6))

        bytes[index + 6] = UByte.fromInt((bytes[index + 6].toInt() and 0b1111_1110) + (thresholds[6].toInt() and 0b100).shr(2))
        bytes[index + 6] = UByte.fromInt((bytes[index + 6].toInt() and 0b1111_0001) + thresholds[7].toInt().shl(1))

    }

    private fun packMPO(
        bytes: MutableList<UByte>,
        index: Int,
        channels: List<CompressionChannel>
    ) {
        val mpos = channels.map {
            Audion8EnumMappings.mpoMappings.filter { mpo ->
                mpo.value == it.maximum_power_output_in_db
            }.keys.first()
        }
        // Two 4-bit codes go in each byte, with the odd channel in the high nibble. The byte pairs
        // are swapped, so channels 0/1 go to +9 and 2/3 go to +8. Whole bytes are overwritten.
        bytes[index + 9] = UByte.fromInt(mpos[1].shl(4) or mpos[0])
        bytes[index + 8] = UByte.fromInt(mpos[3].shl(4) or mpos[2])
        bytes[index + 11] = UByte.fromInt(mpos[5].shl(4) or mpos[4])
        bytes[index + 10] = UByte.fromInt(mpos[7].shl(4) or mpos[6])
    }


    private fun packRatios(
        channels: List<CompressionChannel>,
        bytes: MutableList<UByte>,
        index: Int
    ) {
        val ratios = channels.map {
            val compressionRatios = Audion8EnumMappings.compressionRatioMappings
            val compressionRatio = compressionRatios.filter { mapping ->
                mapping.value == it.compressors[0].ratio_to_one.toFloat()
            }.keys.first()
            UByte(compressionRatio)
        }
        // Uses the same nibble pairing as packMPO over bytes +0..+3: channels 0/1 go to +1,
        // channels 2/3 to +0, and so on.
        bytes[index + 1] = UByte.fromInt(ratios[0].toInt() or ratios[1].toInt().shl(4))
        bytes[index] = UByte.fromInt(ratios[3].toInt().shl(4) or ratios[2].toInt())
        bytes[index + 3] = UByte.fromInt(ratios[5].toInt().shl(4) or ratios[4].toInt())
        bytes[index + 2] = UByte.fromInt(ratios[7].toInt().shl(4) or ratios[6].toInt())
    }

    /**
     * Encodes a prescription into a hearing aid configuration
     *
     * @param device The device to encode the prescription for
     * @param prescription The prescription to encode
     * @return The encoded hearing aid configuration
     */
    override fun encode(device: Device, prescription: Prescription): AidConfiguration {
        // The checksum must come last because it sums every byte written before it. Appending it
        // makes the list 144 bytes long.
        val bytes = baselineByteArray()

        prescription.programs.forEach { encodeProgram(it, bytes) }
        encodePromptSettings(prescription, bytes)
        encodeManufacturerData(device, bytes)
        calculateChecksum(bytes)

        return AidConfiguration.createWithBytes(bytes)
    }

    companion object {
        fun calculateChecksum(bytes: MutableList<UByte>) {
            // A second call on the same list fails here, since the first call grew it to 144
            // bytes.
            if (bytes.size != 142) {
                throw Exception("Calculate checksum requires 142 bytes!")
            }
            val iterations = bytes.size / 2
            var checksum = 0
            // Sums 71 big-endian words. For example, the pairs 01 02 and 03 04 add 0x0102 + 0x0304
            // = 0x0406.
            for (counter in 0 until iterations) {
                val byteHigh: Int = bytes[counter * 2].toInt()
                val byteLow: Int = bytes[counter * 2 + 1].toInt()
                val word = (byteHigh shl 8) + byteLow
                checksum += word
            }
            val highByte = checksum shr 8
            val appendBytes = listOf(
                UByte.fromInt(highByte),
                UByte.fromInt(checksum)
            )
            // Appends the sum's high byte then its low byte, so 0x0406 becomes 04 06.
            bytes.addAll(appendBytes)
        }
    }
}
