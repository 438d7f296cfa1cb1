/*
 * Flattens a hearing-aid profile into the unsigned byte list a device configuration hands out.
 * Subclasses supply the command byte, the frames and the global settings. toBytes writes the
 * command byte first, then one fixed block of fields per frame, then a trailer holding the
 * sample-frequency code and the bit depth. The companion's lists act as lookup tables, so ratios,
 * microphone modes and frequencies are sent as their positions in those lists rather than as
 * values.
 */
package audio.hearing

import app.codec.CodecTables
import app.contracts.DeviceConfiguration
import app.hearing.BandConfig
import app.hearing.FrequencyBand
import app.hearing.HearingAidConfig
import app.hearing.MicrophoneMode
import app.hearing.SmoothingLevel

abstract class ProfileEncoder(
    private val mode: UByte,
    private val bands: List<*>,
    private val tuning: BandConfig
) : DeviceConfiguration {

    companion object Defaults {

        private val sampleBits = 16
        private val bufferCapacity = 88

        private val ratioIndexes = listOf(16, 1, 16, 16, 16, 16, 3, 1, 1, 1, 1)

        fun frequencies() = listOf(250, 500, 750, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 6000)
        fun microphones() = listOf(MicrophoneMode.omni)
        fun compressionRatios() = listOf(1.0, 1.3, 1.7, 2.2, 2.8, 3.5)

    }

    abstract fun code(): UByte
    abstract fun settings(): BandConfig

    abstract fun frames(): List<HearingAidConfig>

    fun indexRatios(compressionRatios: List<Number>): List<UByte> {

        val ratios = compressionRatios()
        return compressionRatios.map { factor ->

            val ratioIndex = ratios.indexOf(factor.toDouble())
            val value = if (ratioIndex != -1) {
                ratioIndex.toUByte()
            }
            else {
                0.toUByte()
            }

            value

        }
    }

    /**
     * Only omni is listed, so every mode, listed or not, encodes as 0.
     */
    fun microphoneCode(microphone: MicrophoneMode): UByte {

        val microphoneIndex = microphones().indexOf(microphone)
        return if (microphoneIndex != -1) {
            microphoneIndex.toUByte()
        }
        else {
            0.toUByte()
        }
    }

    /**
     * Looks the rate up in frequencies(); for example, 2000 sits at position 5 and encodes as 5.
     */
    fun frequencyCode(samplingRate: Int): UByte {

        val frequencyIndex = frequencies().indexOf(samplingRate)
        return if (frequencyIndex != -1) {
            frequencyIndex.toUByte()
        }
        else {

            // unknown values fall back to index 3 (1000)
            3.toUByte()
        }
    }

    override fun toBytes(): List<UByte> {

        val commands = mutableListOf<UByte>()
        commands.add(code())

        frames().forEach { frame ->

            val equalizers = frame.equalizers.map { value -> value.toInt().toUByte() }
            val channels = CodecTables.encode(listOf(frame.channelCount))

            val gainBitStrings = frame.compression.ratios

            // Attack fields read the soft smoothing slot and decay fields read the average slot of
            // the same ratio and gain tables.
            val attackRatios = indexRatios(gainBitStrings[SmoothingLevel.soft.index])
            val decayRatios = indexRatios(frame.compression.ratios[SmoothingLevel.average.index])

            val attackGainHashes = frame.compression.gains[SmoothingLevel.soft.index].map {
                it.toInt().toUByte()
            }

            val decayGainHashes = frame.compression.gains[SmoothingLevel.average.index].map {
                it.toInt().toUByte()
            }

            val kneeHashes = listOf(
                CodecTables.indexFor(frame.compression.knees[FrequencyBand.low.index]),
                CodecTables.indexFor(frame.compression.knees[FrequencyBand.mid.index]),
                CodecTables.indexFor(frame.compression.knees[FrequencyBand.high.index])
            ).map { value -> value.toUByte() }

            val noiseReductions = CodecTables.encode(listOf(frame.noiseReduction.level.toInt()))
            val noiseActive = (if (frame.noiseReduction.enabled) 1 else 0).toUByte()

            val microphoneModes = listOf(
                microphoneCode(frame.microphone.mode)
            )

            val feedbackCancellerActive = (if (frame.feedbackCanceller.enabled) 1 else 0).toUByte()

            // The concatenation order is the per-frame byte layout; reordering or dropping a part
            // shifts every later byte the device reads.
            val profileCommands = equalizers + channels + attackGainHashes + decayGainHashes + attackRatios + decayRatios +
                    kneeHashes + noiseReductions + noiseActive + microphoneModes + feedbackCancellerActive
            commands.addAll(profileCommands)

        }

        // The trailer follows all frames, so its offset depends on the number of frames and the
        // length of each block.
        val sampleFrequency = frequencyCode(settings().frequency)
        val bits = settings().bits.toUByte()

        commands.addAll(listOf(
            sampleFrequency,
            bits
        ))

        return commands
    }

}
