/*
 * Converts between the raw byte lists of the norite24 characteristics and app values: volume,
 * battery, program, text fields and tones. It also frames outgoing prescription data:
 * Norite24Aid.fit appends encodeChecksum to the encoded bytes, then chunk splits the result into
 * indexed packets for BinaryTransferData. It keeps no state, so one instance can serve every call.
 */
package com.lorlerio.core.model.aids.norite24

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
import java.util.zip.CRC32

import chunking.ListChunker

private const val TAG = "Norite24DataCoding"

class Norite24DataCoding() : Serializable, AidDataCoding {
    /**
     * Returns null instead of throwing if the conversion fails; the version and serial decoders
     * turn that null into an empty string.
     */
    private fun decodeAscii(bytes: List<UByte>): String? {
        return try {
            String(bytes.map { it.toByte() }.toByteArray(), StandardCharsets.US_ASCII)
        } catch (e: Exception) {
            null
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun chunk(data: List<UByte>, mtu: Int): List<List<UByte>> {
        // Pieces are at most mtu - 2 long so the two header bytes keep each packet within mtu; 45
        // bytes with mtu 20 give pieces of 18, 18 and 9, sent as packets of 20, 20 and 11 bytes
        // with indexes 0, 1 and 2.
        val chunks = ListChunker.split(data, mtu - 2) as List<List<UByte>>

        return chunks.mapIndexed { index, chunk ->
            // Each chunk is prefixed with a zero byte and its index.
            listOf(
                UByte.fromInt(0),
                UByte.fromInt(index)
            ) + chunk
        }
    }

    override fun decodeBattery(bytes: List<UByte>): Float? {
        // first() throws on an empty list; a reading of 85 decodes to 0.85.
        return bytes.first().toInt() / 100.0f
    }

    override fun decodeHardwareVersion(bytes: List<UByte>): String {
        return decodeAscii(bytes) ?: ""
    }

    override fun decodeManufacturerName(bytes: List<UByte>): String? {
        return decodeAscii(bytes)
    }

    fun decodeModelNumber(bytes: List<UByte>): String? {
        return decodeAscii(bytes)
    }

    override fun decodeProgram(bytes: List<UByte>): Program? {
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

    override fun decodeVolume(bytes: List<UByte>): Float {
        // first() throws on an empty list. Other values are eighths: 12 decodes to 1.5.
        return if (bytes.first().toInt() == 244) {
            // 244 stands for the minimum volume 0.0
            0.0f
        }else {
            bytes.first().toInt() / 8.0f
        }
    }

    fun encodeChecksum(bytes: List<UByte>):List<UByte>  {
        val crc = CRC32()
        // The CRC covers only the bytes passed in; fit appends it after the prescription, so it
        // travels in the last packets.
        crc.update(bytes.map { it.toByte() }.toByteArray())

        return UByte.longTo32BitByteArray(crc.value)
    }

    fun encodeDecibel(decibel: DecibelSPL): List<UByte> {
        // The level is truncated to a whole number and sent as one byte.
        var decibelValue = UByte.fromInt(decibel.value.toInt())
        decibel.value
        return listOf(decibelValue)
    }

    fun encodeDuration(duration: TimeInterval): List<UByte> {
        // The duration is sent in milliseconds, so 2 seconds becomes 2000.
        return UByte.longTo32BitByteArray(TimeUnit.MILLISECONDS.convert(duration.time, duration.timeUnit))
    }

    fun encodeFrequency(frequency: Frequency): List<UByte> {
        // The when has no else branch, so a new Frequency value must be mapped here before this
        // compiles.
        return when (frequency) {
            Frequency.hz250 -> listOf(UByte(0))
            Frequency.hz500 -> listOf(UByte(1))
            Frequency.hz1000 -> listOf(UByte(3))
            Frequency.hz1500 -> listOf(UByte(4))
            Frequency.hz2000 -> listOf(UByte(5))
            Frequency.hz3000 -> listOf(UByte(7))
            Frequency.hz4000 -> listOf(UByte(9))
            Frequency.hz6000 -> listOf(UByte(10))
        }
    }

    override fun encodeProgram(program: Program): List<UByte> {
        return when(program) {
            Program.program0 -> listOf(UByte(0))
            Program.program1 -> listOf(UByte(1))
            Program.program2 -> listOf(UByte(2))
            Program.program3 -> listOf(UByte(3))
        }
    }

    override fun encodeTone(tone: Tone): List<UByte> {
        // Header byte, frequency, level, then the duration in milliseconds.
        return mutableListOf(
            UByte(1)
        ).apply {
            addAll(encodeFrequency(tone.frequency))
            addAll(encodeDecibel(tone.decibel))
            addAll(encodeDuration( TimeInterval(tone.duration.time, tone.duration.timeUnit)))
        }
    }

    override fun encodeVolume(volume: Float): List<UByte> {
        // Uses decodeVolume's scale but truncates: 1.5 gives 12, 1.3 gives 10.
        return listOf(UByte((volume * 8).toInt()))
    }

}
