/*
 * Converts between aid values and the raw byte lists exchanged with the device. Encoders turn
 * programs, volumes, tones, durations and serial numbers into bytes. Decoders turn characteristic
 * reads back into values. encodeChecksum appends a CRC-32 for prescription transfers. The class
 * holds no fields, so calls share no state.
 */
package com.lorlerio.core.model.aids.marble23

import com.lorlerio.core.model.aids.AidDataCoding
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.dallalin.element.DecibelSPL
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.legacy.TimeInterval
import com.lorlerio.core.model.legacy.UByte
import java.io.Serializable
import java.util.concurrent.TimeUnit

private const val TAG = "Marble23DataCoding"

class Marble23DataCoding : Serializable, AidDataCoding {

    /**
     * Create the four checksum bytes (CRC-32 over everything after the first two bytes)
     */
    fun encodeChecksum(bytes: List<UByte>): List<UByte> {
        // Skips the first two bytes, so the list needs at least two; for 10 bytes the CRC covers
        // the 8 at indices 2 to 9.
        val payload = bytes.subList(2, bytes.lastIndex + 1)
        val crc = crc32(0xFFFFFFFF, payload, payload.size)
        return UByte.longTo32BitByteArray(crc).toList()
    }

    fun encodeDecibel(decibel: DecibelSPL): List<UByte> {
        // TODO: Check if this casting works as intended
        val encoded = UByte.fromInt(decibel.value.toInt())

        return listOf(encoded)
    }

    fun encodeDuration(duration: TimeInterval): List<UByte> {
        // Durations go out in milliseconds as four bytes, e.g. 2 seconds becomes 2000.
        val time = TimeUnit.MILLISECONDS.convert(duration.time, duration.timeUnit)
        return UByte.longTo32BitByteArray(time)
    }

    fun encodeFrequency(frequency: Frequency): List<UByte> {
        // The when has no else, so a new Frequency value fails to compile until it gets a code
        // here; the codes are not consecutive (1000 Hz is 3).
        return listOf(
            when (frequency) {
                Frequency.hz250     ->  UByte(0)
                Frequency.hz500     ->  UByte(1)
                Frequency.hz1000    ->  UByte(3)
                Frequency.hz1500    ->  UByte(4)
                Frequency.hz2000    ->  UByte(5)
                Frequency.hz3000    ->  UByte(7)
                Frequency.hz4000    ->  UByte(9)
                Frequency.hz6000    ->  UByte(10)
            }
        )
    }

    override fun encodeProgram(program: Program): List<UByte> {
        return listOf(
            when (program) {
                // Programs are sent one-based, program0 as 1 up to program3 as 4, mirrored by
                // decodeProgram.
                Program.program0    ->  UByte(1)
                Program.program1    ->  UByte(2)
                Program.program2    ->  UByte(3)
                Program.program3    ->  UByte(4)
            }
        )
    }

    fun encodeSerialNumber(serialNumber: String): List<UByte> {
        // Kotlin's toByteArray without a charset uses UTF-8, while decodeSerialNumber reads
        // US-ASCII, so both agree only for ASCII serials.
        val bytes = serialNumber.toByteArray().map { UByte.fromByte(it) }
        return bytes
    }

    override fun encodeTone(tone: Tone): List<UByte> {
        // Layout is a leading 1, the frequency code, the decibel byte and four duration bytes;
        // e.g. 1000 Hz for 500 ms gives 1, 3, the dB byte, then 500 as four bytes.
        val bytes = mutableListOf(UByte(1))
        // TODO: Tone volume
        // TODO: Check if everything is encoded correctly 
        bytes.addAll(encodeFrequency(tone.frequency))
        bytes.addAll(encodeDecibel(tone.decibel))
        bytes.addAll(encodeDuration(TimeInterval(tone.duration.time, tone.duration.timeUnit)))
        return bytes
    }

    override fun encodeVolume(volume: Float): List<UByte> {
        // Scaled by 8 and truncated: 0.5 becomes 4, while 0.3 becomes 2, which decodeVolume reads
        // back as 0.25.
        val bytes = listOf(UByte((volume * 8).toInt()))
        return bytes
    }

    /**
     * Get the battery level as a fraction (raw value / 100)
     */
    override fun decodeBattery(bytes: List<UByte>): Float? {
        // A raw 87 gives 0.87.
        val battery = bytes.first().toInt() / 100f

        return battery
    }

    /**
     * Get the hardware version number
     */
    override fun decodeHardwareVersion(bytes: List<UByte>): String {
        val hardwareVersion = decodeAscii(bytes) ?: ""

        return hardwareVersion
    }

    /**
     * Get the manufacturers name
     */
    override fun decodeManufacturerName(bytes: List<UByte>): String? {
        val manufacturerName = decodeAscii(bytes)

        return manufacturerName
    }

    /**
     * Get the model number
     */
    fun decodeModelNumber(bytes: List<UByte>): String? {
        val modelNumber = decodeAscii(bytes)

        return modelNumber
    }

    /**
     * Get the program that is set.
     */
    override fun decodeProgram(bytes: List<UByte>): Program? {
        // Empty reads and codes outside 1 to 4 both give null.
        val program = if (bytes.isEmpty()) {
            null
        } else when (bytes.first().toInt()) {
            1    ->  Program.program0
            2    ->  Program.program1
            3    ->  Program.program2
            4    ->  Program.program3
            else ->  null
        }

        return program
    }

    /**
     * Get the serial number
     */
    override fun decodeSerialNumber(bytes: List<UByte>): String {
        val serialNumber = decodeAscii(bytes) ?: ""

        return serialNumber
    }

    /**
     * Get the software version number
     */
    override fun decodeSoftwareVersion(bytes: List<UByte>): String {
        val softwareVersion = decodeAscii(bytes) ?: ""

        return softwareVersion
    }

    /**
     * Get the volume
     */
    override fun decodeVolume(bytes: List<UByte>): Float {
        // A raw 244 reads as volume 0; any other value is divided by 8, so 4 gives 0.5.
        val volume = if (bytes.first().toInt() == 244) 0f else {
            bytes.first().toInt() / 8f
        }

        return volume
    }

    // --------------
    // |   PRIVATE  |
    // --------------

    private fun decodeAscii(input: List<UByte>): String? {
        return try {
            // Any exception turns into null, which the hardware, serial and software decoders
            // replace with an empty string.
            val bytes = input.map { it.toByte() }.toByteArray()
            String(bytes, Charsets.US_ASCII)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Table-driven CRC-32 with the reflected polynomial 0xEDB88320
     */
    fun crc32(inputCrc: Long, pBytes: List<UByte>, length: Int): Long {
        var crc = inputCrc
        // The 256-entry table is built on each call. Each entry is its index shifted right 8
        // times, with 0xEDB88320 xored in whenever the dropped bit is 1.
        val crcTable = MutableList(size = 256) { 0L }
        var c: Long
        for (n in 0..255) {
            c = n.toLong()
            for (k in 8 downTo 0 + 1) {
                c = if (c and 1L == 1L) {
                    0xEDB88320 xor (c shr 1)
                } else {
                    (c shr 1)
                }
            }
            crcTable[n] = c
        }

        for (n in 0 until length) {
            c = crc
            // The low byte of the running CRC, xored with the input byte, picks the table entry.
            // Values stay within 32 bits because the table entries do and shr on a non-negative
            // Long adds no high bits.
            crc = crcTable[(c and 0xFF).toInt() xor pBytes[n].toInt()] xor (c shr 8)
        }
        // With 0xFFFFFFFF as input and this final xor, the result is standard CRC-32: the ASCII
        // bytes of 123456789 give 0xCBF43926.
        return crc xor 0xFFFFFFFF
    }
}
