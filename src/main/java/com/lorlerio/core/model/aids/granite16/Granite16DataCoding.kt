/*
 * Converts raw characteristic payloads, as lists of UByte, into app values, and converts app
 * values back into write payloads. Decoders read fixed positions or whole buffers: scaled numbers,
 * code tables or US-ASCII text. Encoders build byte lists from lookup tables and simple scaling.
 * Volume decoding and encoding use the same factor of 8, so the two round-trip. All text decoding
 * goes through one private ASCII helper, and its null result becomes an empty string where the
 * return type is non-null.
 */
package com.lorlerio.core.model.aids.granite16

import com.lorlerio.core.model.aids.AidDataCoding
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.dallalin.element.DecibelSPL
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.legacy.TimeInterval
import com.lorlerio.core.model.legacy.UByte
import java.io.Serializable
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

private const val TAG = "Granite16DataCoding"

class Granite16DataCoding:
    Serializable, AidDataCoding {

    /// --------------
    /// region - Decode
    /// --------------

    override fun decodeBattery(bytes: List<UByte>): Float? {
        // Battery comes from the first byte divided by 100, so a byte of 75 gives 0.75. An empty
        // list throws NoSuchElementException from first().
        return bytes.first().toInt() / 100f
    }

    override fun decodeHardwareVersion(bytes: List<UByte>): String {
        return decodeAscii(bytes) ?: ""
    }

    fun decodeMTU(bytes: List<UByte>): Int? {
        // The second byte is passed first and the first byte second. The list needs at least two
        // bytes, or indexing throws.
        return UByte.fromBytes(bytes[1], bytes[0]).toInt()
    }

    override fun decodeManufacturerName(bytes: List<UByte>): String? {
        return decodeAscii(bytes)
    }

    fun decodeModelNumber(bytes: List<UByte>): String? {
        return decodeAscii(bytes)
    }

    override fun decodeProgram(bytes: List<UByte>): Program? {
        // An empty payload, or any first byte outside 0 to 3, yields null rather than a default
        // program.
        if (bytes.isEmpty()) return null
        return when (bytes.first().toInt()) {
            0 -> Program.program0
            1 -> Program.program1
            2 -> Program.program2
            3 -> Program.program3
            else -> null
        }
    }

    override fun decodeSerialNumber(bytes: List<UByte>): String {
        return decodeAscii(bytes) ?: ""
    }

    override fun decodeSoftwareVersion(bytes: List<UByte>): String {
        return decodeAscii(bytes) ?: ""
    }

    fun decodeTuningHash(bytes: List<UByte>): String {
        // Only if at least one byte differs from 255 is the buffer decoded. An all-0xFF buffer or
        // an empty list yields "".
        var anyNotFF = false
        bytes.map { if (it != UByte.fromInt(255)) anyNotFF = true }
        return if (anyNotFF) decodeAscii(bytes) ?: ""
        else ""
    }

    override fun decodeVolume(bytes: List<UByte>): Float {
        // Volume comes from the first byte divided by 8: a byte of 20 gives 2.5. This is the
        // inverse of encodeVolume.
        return bytes.first().toInt() / 8f
    }

    /// --------------
    /// endregion - Decode
    /// --------------

    /// --------------
    /// region - Encode
    /// --------------

    override fun encodeProgram(program: Program): List<UByte> {
        // Exhaustive mirror of decodeProgram: each program maps to its index byte.
        return when (program) {
            Program.program0 -> listOf(UByte(0))
            Program.program1 -> listOf(UByte(1))
            Program.program2 -> listOf(UByte(2))
            Program.program3 -> listOf(UByte(3))
        }
    }

    /**
     * Builds a frequency code followed by one volume byte. The volume is truncated to Int without
     * scaling, so (1000, 5.7) gives [3, 5].
     */
    fun encodePromptSettings(frequency: Int, volume: Float): List<UByte> {
        val bytes = mutableListOf<UByte>()
        bytes.addAll(encodePromptSettingsFrequency(frequency))
        bytes.addAll(listOf(UByte(volume.toInt())))
        return bytes
    }

    /**
     * Only the eleven listed frequencies map to codes 1 to 11; any other value throws.
     */
    private fun encodePromptSettingsFrequency(frequency: Int): List<UByte> {
        return when (frequency) {
            500   -> listOf(UByte(1))
            750   -> listOf(UByte(2))
            1000  -> listOf(UByte(3))
            1500  -> listOf(UByte(4))
            2000  -> listOf(UByte(5))
            2500  -> listOf(UByte(6))
            3000  -> listOf(UByte(7))
            3500  -> listOf(UByte(8))
            4000  -> listOf(UByte(9))
            6000  -> listOf(UByte(10))
            8000  -> listOf(UByte(11))
            else  -> throw Exception("Invalid prompt setting of ${frequency}!")
        }
    }

    override fun encodeTone(tone: Tone): List<UByte> {
        // Payload layout is a leading zero byte, the frequency code, the decibel byte, then the
        // duration bytes, in that order.
        val bytes = mutableListOf(UByte(0))
        bytes.addAll(encodeFrequency(tone.frequency))
        bytes.addAll(encodeDecibel(tone.decibel))
        bytes.addAll(encodeDuration(TimeInterval(tone.duration.time, tone.duration.timeUnit)))
        return bytes
    }

    override fun encodeVolume(volume: Float): List<UByte> {
        // Truncates after scaling: 2.6 gives 20.8, stored as 20, which decodes back to 2.5.
        val volumeInt = (volume * 8).toInt()
        return listOf(UByte(volumeInt))
    }

    private fun encodeFrequency(frequency: Frequency): List<UByte> {
        // Uses the same numbering as the prompt table (500→1, 1000→3), plus 250 Hz→0. Adding a
        // Frequency value requires a branch here.
        return when (frequency) {
            Frequency.hz250  -> listOf(UByte(0))
            Frequency.hz500  -> listOf(UByte(1))
            Frequency.hz1000 -> listOf(UByte(3))
            Frequency.hz1500 -> listOf(UByte(4))
            Frequency.hz2000 -> listOf(UByte(5))
            Frequency.hz3000 -> listOf(UByte(7))
            Frequency.hz4000 -> listOf(UByte(9))
            Frequency.hz6000 -> listOf(UByte(10))
        }
    }

    private fun encodeDecibel(decibel: DecibelSPL): List<UByte> {
        // The decibel value is truncated toward zero before narrowing, so 65.9 becomes 65.
        var decibelInt = decibel.value.toInt()
        val decibelUb = UByte.fromInt(decibelInt)
        return listOf(decibelUb)
    }

    /// The amount of time to send the signal.
    /// The value found in the descriptor will be 2x this value.
    private fun encodeDuration(duration: TimeInterval): List<UByte> {
        // TimeUnit.convert truncates to whole milliseconds; 250 ms then doubles to 500.
        val milliseconds = TimeUnit.MILLISECONDS.convert(duration.time, duration.timeUnit)
        val value = (milliseconds * 2).toLong()
        val bytes = UByte.longTo32BitByteArray(value)
        return bytes
    }

    /// --------------
    /// endregion - Encode
    /// --------------

    /// --------------
    /// region - Private
    /// --------------

    private fun decodeAscii(bytes: List<UByte>): String? {
        try {
            // Each value is narrowed to a Byte first. Bytes above 127 decode as replacement
            // characters rather than throwing.
            val byteArray: ByteArray = bytes.map { it.toByte() }.toByteArray()
            return byteArray.toString(StandardCharsets.US_ASCII)
        }
        catch (parseException: Exception) {
            return null
        }
    }

    /// --------------
    /// endregion - Private
    /// --------------
}
