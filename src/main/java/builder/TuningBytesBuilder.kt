package builder

import app.hearing.BandConfig
import app.hearing.HearingAidConfig
import processing.FeedbackCancellationConfig

/**
 * Serializes the programs of a marble23 aid. Every value is one byte (its low 8 bits). Per
 * program: program number, master volume, EQ gains, then per row of the compression settings
 * the ratios in tenths and the thresholds, the MPO values group by group, noise reduction on and
 * its level, the microphone's direction code and feedback canceller on. Then, when given, the
 * global feedback canceller flag; last the prompt tone's frequency in tens of Hz and its level.
 */
class TuningBytesBuilder(
    private val hearingAidConfigs: List<HearingAidConfig>,
    private val feedbackCancellationConfig: FeedbackCancellationConfig?,
    private val promptConfig: BandConfig,
) {
    private fun flag(value: Boolean): Int = if (value) 1 else 0

    fun toBytes(): List<UByte> {
        val values = mutableListOf<Int>()
        hearingAidConfigs.forEach { config ->
            values += config.program
            values += config.masterVolume
            values += config.eq.map { it.toInt() }
            config.compressionSettings.ratios.forEach { row -> values += row.map { Math.round(it.toDouble() * 10).toInt() } }
            config.compressionSettings.thresholds.forEach { row -> values += row.map { it.toInt() } }
            config.compressionSettings.mpo.forEach { group -> values += group }
            values += flag(config.noiseReduction.enabled)
            values += config.noiseReduction.level.toInt()
            values += config.microphoneMode.microphone.getDirectionCode()
            values += flag(config.feedbackCancellation.enabled)
        }
        feedbackCancellationConfig?.let { values += flag(it.enabled) }
        values += promptConfig.toneFrequencyHz / 10
        values += promptConfig.toneVolumeDb
        return values.map { it.toUByte() }
    }
}
