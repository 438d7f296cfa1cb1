/*
 * Translates between Audion8 aid values and the byte lists exchanged with the device. Command
 * encoders start with 0 followed by a code: 13 for a tone, 12 for validation mode, 2 for burn and
 * 1 for a fitting payload. encodeTone joins the frequency, decibel and duration encoders into one
 * message. Decoders read the first byte of a reply for scalar values and turn longer replies into
 * strings or live-update objects. The class holds no state, so its methods can be called in any
 * order.
 */
package com.lorlerio.core.model.aids.audion8

import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.aids.ValidationMode
import com.lorlerio.core.model.audio.LiveUpdate1
import com.lorlerio.core.model.audio.LiveUpdate2
import com.lorlerio.core.model.dallalin.element.DecibelSPL
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.legacy.TimeInterval
import com.lorlerio.core.model.legacy.UByte
import java.io.Serializable
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class Audion8DataCoding : Serializable {

    // ------------------------------------------
    // region ENCODE
    // ------------------------------------------

    fun encodeVolume(volume: Float): List<UByte> {
        // Counts down from 10 in steps of 0.1, so 0.7 gives 10 - 7 = 3 and 1.0 gives 0;
        // decodeVolume reverses this.
        val volumeInt = UByte((10.0f - (volume * 10.0f)).roundToInt())
        return listOf(volumeInt)
    }

    fun encodeDecibel(decibel: DecibelSPL): List<UByte> {
        // Drops the remainder to reach a multiple of 5, so 47.9 dB becomes 47 and then 45.
        val step = decibel.value.toInt() - decibel.value.toInt() % 5
        // Counts 5 dB steps above 20, clamped to 0..15: 45 gives (45-20)/5 = 5, anything under 20
        // gives 0, and 100 gives 16, which is clipped to 15.
        val index = UByte.fromInt((min(15, max(0, (step - 20)) / 5)))

        return listOf(UByte(0), index)
    }

    fun encodeFrequency(frequency: Frequency): List<UByte> {
        // Each supported frequency becomes 0 followed by its position 0..7 in ascending order; any
        // other frequency throws.
        when (frequency) {
            Frequency.hz250 -> return listOf(UByte(0), UByte(0))
            Frequency.hz500 -> return listOf(UByte(0), UByte(1))
            Frequency.hz1000 -> return listOf(UByte(0), UByte(2))
            Frequency.hz1500 -> return listOf(UByte(0), UByte(3))
            Frequency.hz2000 -> return listOf(UByte(0), UByte(4))
            Frequency.hz3000 -> return listOf(UByte(0), UByte(5))
            Frequency.hz4000 -> return listOf(UByte(0), UByte(6))
            Frequency.hz6000 -> return listOf(UByte(0), UByte(7))
            else -> throw Exception("Audion8 can't encode frequency $frequency")
        }
    }

    fun encodeDuration(duration: TimeInterval): List<UByte> {
        val time = TimeUnit.MILLISECONDS.convert(duration.time, duration.timeUnit)

        // Doubles the milliseconds into half-millisecond units and clamps the result to 0..32767
        // so it fits two bytes: 1500 ms gives 3000, and anything over about 16.4 s saturates.
        val tmp = max(0L, min(Short.MAX_VALUE.toLong(),time * 2)).toInt()

        // The high part goes first; for 3000 the shifted value is 11.
        val durationClip1 = UByte.fromInt(tmp shr 8)
        val durationClip2 = UByte.fromInt(tmp)

        return listOf(durationClip1, durationClip2)
    }

    fun encodeTone(tone: Tone): List<UByte> {
        // The message is eight bytes: the header, then two bytes each for frequency, level and
        // duration. An unsupported frequency throws here too.
        var data = listOf(UByte(0), UByte(13))

        data += encodeFrequency(tone.frequency)
        data += encodeDecibel(tone.decibel)
        data += encodeDuration(TimeInterval(tone.duration.time, tone.duration.timeUnit))

        return data
    }

    fun encodeProgram(program: Program): List<UByte> {
        // The when has no else branch, so a new Program value will not compile until it is given a
        // byte here.
        return when (program) {
            Program.program0 -> listOf(UByte(0))
            Program.program1 -> listOf(UByte(1))
            Program.program2 -> listOf(UByte(2))
            Program.program3 -> listOf(UByte(3))
        }
    }

    fun encodeValidationMode(validationMode: ValidationMode): List<UByte> {
        val mode = if (validationMode == ValidationMode.on) UByte(1) else  UByte(0)

        return listOf(UByte(0), UByte(12), UByte(0), mode )
    }

    fun encodeBurn(): List<UByte> {
        return listOf(UByte(0), UByte(2))
    }

    fun encodeFittingSend(bytes: List<UByte>): List<UByte> {
        return listOf( UByte(0), UByte(1)) + bytes
    }

    fun encodeLiveUpdate1(data: LiveUpdate1) : List<UByte> {
        return data.encode()
    }

    fun encodeLiveUpdate2(data: LiveUpdate2) : List<UByte> {
        return data.encode()
    }

    // endregion


    // ------------------------------------------
    // region DECODE
    // ------------------------------------------

    fun decodeBattery(bytes: List<UByte>): Float? {
        // Reads the first byte as a percentage and clamps it to 0..1, so 85 gives 0.85 and 120
        // gives 1.0; an empty list makes first() throw.
        return max(0.0f, min(1.0f, bytes.first().toInt() / 100.0f))
    }

    fun decodeVolume(bytes: List<UByte>): Float? {
        // Inverse of encodeVolume, with no clamping: 3 gives 0.7.
        return (10 - bytes.first().toInt()).toFloat() / 10.0f
    }

    fun decodeLength(bytes: List<UByte>): Int? {
        return bytes.firstOrNull()?.toInt()
    }

    fun decodeProgram(bytes: List<UByte>): Program? {
        if (bytes.isEmpty()) return null

        when (bytes.first().toInt()) {
            0 -> return Program.program0
            1 -> return Program.program1
            2 -> return Program.program2
            3 -> return Program.program3
            else -> return null
        }
    }

    fun decodeSerialNumber(manufacturerData: ByteArray): String {
        // Data shorter than ten bytes yields a fixed string of ten zeros instead of an index
        // failure.
        if (manufacturerData.size < 10) {
            return "0000000000"
        }

        val left = UByte.fromByte(manufacturerData[2]).toInt()
        // Joins the low nibble of index 6 with indexes 7 and 8: bytes 0x12, 0x01, 0x05 give
        // 2·65536 + 256 + 5 = 131333, which prints as 07-131333 when index 2 holds 7.
        val right = ((UByte.fromByte(manufacturerData[6]).toInt() and 0x000F shl 16) + (UByte.fromByte(manufacturerData[7]).toInt() shl 8) + UByte.fromByte(manufacturerData[8]).toInt())

        return "%02d-%06d".format(left, right)
    }

    fun decodeFirmwareVersion(bytes: List<UByte>): String {
        // Each byte is decoded as US-ASCII, and bytes above 127 become the replacement character.
        return String(bytes.map { it.toByte() }.toByteArray(), StandardCharsets.US_ASCII)
    }

    fun decodeHardwareVersion(bytes: List<UByte>): String {
        return String(bytes.map { it.toByte() }.toByteArray(), StandardCharsets.US_ASCII)
    }

    fun decodeLiveUpdate1(bytes: List<UByte>): LiveUpdate1?  {
        return LiveUpdate1(bytes)
    }

    fun decodeLiveUpdate2(bytes: List<UByte>): LiveUpdate2?  {
        return LiveUpdate2(bytes)
    }

    // endregion
}
