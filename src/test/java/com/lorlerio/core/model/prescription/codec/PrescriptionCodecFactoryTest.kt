package com.lorlerio.core.model.prescription.codec

import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.devices.Metadata
import com.lorlerio.core.model.prescription.element.CompressionChannel
import com.lorlerio.core.model.prescription.element.Compressor
import com.lorlerio.core.model.prescription.element.EQ
import com.lorlerio.core.model.prescription.element.Program
import com.lorlerio.core.model.prescription.element.PromptSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Encodes one prescription per aid chipset through the factory and checks the bytes against the
 * layout each codec documents.
 */
@RunWith(RobolectricTestRunner::class)
class PrescriptionCodecFactoryTest {

    private val device = Device(
        device_type = DeviceTypes.HearingAid.type,
        model = "L200B",
        name = "left",
        product = "CORE",
        metadata = Metadata(manufacturer_data = "4660,2,3,4,5,6,7,8,9,10")
    )

    private fun channels(count: Int, ratio: Double, threshold: Double, mpo: (Int) -> Float?) =
        (1..count).map { CompressionChannel(listOf(Compressor(ratio, threshold)), it, mpo(it)) }

    @Test
    fun audion8PatchesTheBaselineAndAppendsTheWordSum() {
        val frequencies = listOf(250, 500, 1000, 1500, 2000, 2500, 3000, 3500, 4250, 5250, 6250, 7250)
        val gains = mapOf(250 to 2.0f, 500 to 4.0f, 1000 to 6.0f)
        val program = Program(
            eq = frequencies.map { EQ(gains[it] ?: 0.0f, it.toFloat()) },
            mic_direction = "adaptive cardioid",
            program_number = 0,
            master_volume_in_db = 40.0f,
            compression_channels = channels(8, 2.0, 45.0) { 20.0f },
            noise_reduction_in_db = -7.0f,
            feedback_cancellation_enabled = true
        )
        val prescription = Prescription(arrayOf(program), PromptSettings(65.0f, 1500))

        val bytes = PrescriptionCodecFactory.getEncoder("audion8").encode(device, prescription).bytes!!.map { it.toInt() }

        val baseline = java.util.Base64.getDecoder().decode(
            "FkhSUFKUUpTCVIeFiZiUkgSSEiIREeRHFkBSUFKU0pRCVIeFiZiUkgSSEiIREVAHFkBJylKU0pRCVIeFiZiUkgSSEiIREVAHFkbSUFKU0pRCVIeFiZi0kgSSEiIREQiHZkBKUkpSSlJKUgAAAACUkgSSEREREQAHAk8AAAAAAAAAAAAAAAAAAAAAAAAAAA=="
        ).map { it.toInt() and 0xFF }
        assertEquals(142, baseline.size)
        val expected = baseline.toMutableList()
        // 40 dB is 7 dB below 47: exponent 6 in bits 5..7, mantissa 1 in bits 2..3.
        expected[0] = 0xC4 or (baseline[0] and 0x03)
        // adaptive cardioid is code 7, in the second nibble.
        expected[1] = (baseline[1] and 0xF0) or 0x07
        // 2, 4, 6 dB are codes 1, 2, 3: packed 1 + (2 shl 5) + (3 shl 10) = 0x0C41; bit 7 kept.
        expected[2] = (baseline[2] and 0x80) or 0x0C
        expected[3] = 0x41
        for (i in listOf(4, 6, 8)) expected[i] = baseline[i] and 0x80
        for (i in listOf(5, 7, 9)) expected[i] = 0
        // ratio 2.0 is code 10 in every nibble of +10..+13.
        for (i in 10..13) expected[i] = 0xAA
        // threshold 45 dB is code 1: channels 0/1/2 in +5, 4/5/6 in +7 (0b01_001_001), channels
        // 3 and 7 at bits 1..3 of +4 and +6; noise reduction -7 dB (code 1) in bits 4..6 of +4,
        // feedback cancellation on in bit 7.
        expected[15] = 0x49
        expected[17] = 0x49
        expected[14] = 0x92
        expected[16] = (baseline[16] and 0xF0) or 0x02
        // MPO 20 dB is code 5 in every nibble of +8..+11.
        for (i in 18..21) expected[i] = 0x55
        // prompt tone 1500 Hz is code 2 in bits 2..3 of byte 22, 65 dB code 1 in bits 5..7 of 94.
        expected[22] = (baseline[22] and 0xF3) or 0x08
        expected[94] = (baseline[94] and 0x1F) or 0x20
        // manufacturer data words, high byte first: 4660 = 0x1234, then 2..10.
        expected[122] = 0x12
        expected[123] = 0x34
        for (word in 1 until 10) {
            expected[122 + word * 2] = 0
            expected[123 + word * 2] = word + 1
        }
        var sum = 0
        for (word in 0 until 71) sum += (expected[word * 2] shl 8) + expected[word * 2 + 1]
        expected += listOf((sum shr 8) and 0xFF, sum and 0xFF)

        assertEquals(expected, bytes)
    }

    private fun sixteenChannelProgram() = Program(
        eq = listOf(EQ(5.0f, 250.0f), EQ(10.0f, 500.0f), EQ(15.0f, 1000.0f)),
        mic_direction = "omni",
        program_number = 0,
        master_volume_in_db = 30.0f,
        compression_channels = channels(16, 1.7, 50.0) { 99.0f + it },
        noise_reduction_in_db = -7.0f,
        feedback_cancellation_enabled = false
    )

    @Test
    fun norite24WritesOneProfileFramePerProgram() {
        val prescription = Prescription(arrayOf(sixteenChannelProgram()), PromptSettings(70.0f, 2000))

        val bytes = PrescriptionCodecFactory.getEncoder("norite24").encode(device, prescription).bytes!!.map { it.toInt() }

        val expected = listOf(1) +              // payload code
            listOf(5, 10, 15) +                 // EQ gains
            listOf(16) +                        // channel count
            List(16) { 50 } + List(16) { 45 } + // thresholds: per channel, then the fixed row
            List(16) { 2 } + List(16) { 0 } +   // ratio 1.7 is index 2; the fixed row 1.0 is 0
            listOf(100, 105, 109) +             // MPO groups 100..104, 105..108, 109..115
            listOf(249, 1) +                    // noise reduction -7 dB, on
            listOf(0, 0) +                      // omni, feedback canceller off
            listOf(5, 70)                       // prompt 2000 Hz is index 5; 70 dB
        assertEquals(expected, bytes)
    }

    @Test
    fun marble23PrefixesTwoZerosAndNeedsSixteenMpoValues() {
        val prescription = Prescription(arrayOf(sixteenChannelProgram()), PromptSettings(70.0f, 2000))

        val bytes = PrescriptionCodecFactory.getEncoder("marble23").encode(device, prescription).bytes!!.map { it.toInt() }

        val expected = listOf(0, 0) +
            listOf(1, 30) +                     // program number + 1, master volume
            listOf(5, 10, 15) +
            List(16) { 17 } +                   // ratios in tenths
            List(16) { 50 } +
            (100..115).toList() +
            listOf(1, 249, 0, 0) +              // noise reduction on and level, omni, fbc off
            listOf(200, 70)                     // prompt tone in tens of Hz, level
        assertEquals(expected, bytes)

        val short = sixteenChannelProgram().apply { compression_channels = compression_channels.take(15) }
        val error = runCatching {
            PrescriptionCodecFactory.getEncoder("marble23").encode(device, Prescription(arrayOf(short), PromptSettings(70.0f, 2000)))
        }.exceptionOrNull()
        assertEquals("Mpo size is less than 16: 15", error?.message)
    }

    @Test
    fun granite16WritesOneTuningFilePerProgram() {
        val program = Program(
            eq = listOf(EQ(3.0f, 500.0f), EQ(1.0f, 250.0f)),
            mic_direction = "fixed cardioid",
            program_number = 2,
            master_volume_in_db = 20.0f,
            compression_channels = channels(2, 2.0, 50.0) { null },
            noise_reduction_in_db = -10.0f,
            feedback_cancellation_enabled = true
        )

        val configuration = PrescriptionCodecFactory.getEncoder("granite16").encode(device, Prescription(arrayOf(program), PromptSettings(70.0f, 2000)))

        assertNull(configuration.bytes)
        val file = configuration.tuningFiles!!.single()
        assertEquals("user_program_2", file.fileName)
        val expected = listOf(20) +             // global volume
            listOf(1, 50, 1, 0) +               // fixed cardioid: ADM on, 0.5, super-cardioid on, no limit
            listOf(1, 246) +                    // noise reduction -10 dB
            listOf(1, 2) +                      // feedback canceller on, 2 bands
            listOf(1, 3) +                      // EQ sorted by frequency
            listOf(206, 206, 0, 0, 0, 0) +      // gain ratio 1/2 - 1 = -0.50 for compressor 1
            listOf(50, 50, 0, 0, 0, 0)          // knee points
        assertEquals(expected, file.contents.map { it.toInt() })
    }
}
