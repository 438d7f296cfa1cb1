package fitting

import app.contracts.DeviceConfiguration
import processing.AdaptiveMicConfig
import processing.CompressionConfig
import processing.FeedbackCancellationConfig
import processing.NoiseReductionConfig

/**
 * One program of a granite16 aid, as its user_program_N tuning file holds it. Every value is one
 * byte (its low 8 bits) in this order: global volume; ADM on, ADM strength in hundredths,
 * super-cardioid on, directionality limit; noise reduction on, its level; feedback canceller on;
 * the band count; the PEQ gains; then the gain ratios in hundredths and the knee points, row by
 * row.
 */
class ProgramDeviceConfig(
    val admConfig: AdaptiveMicConfig,
    val noiseReductionConfig: NoiseReductionConfig,
    val peqGains: List<Float>,
    val feedbackCancellationConfig: FeedbackCancellationConfig,
    val compressionConfig: CompressionConfig,
    val globalVolume: Int,
) : DeviceConfiguration {

    private fun flag(value: Boolean): Int = if (value) 1 else 0

    override fun toBytes(): List<UByte> {
        val values = mutableListOf(
            globalVolume,
            flag(admConfig.enableADM),
            Math.round(admConfig.maxADM * 100).toInt(),
            flag(admConfig.isSCEnabled),
            admConfig.directionalityLimit.toInt(),
            flag(noiseReductionConfig.enabled),
            noiseReductionConfig.level.toInt(),
            flag(feedbackCancellationConfig.enabled),
            compressionConfig.nonVfoBands,
        )
        values += peqGains.map { it.toInt() }
        compressionConfig.gainRatios.forEach { row -> values += row.map { Math.round(it * 100).toInt() } }
        compressionConfig.knees.forEach { row -> values += row.map { it.toInt() } }
        return values.map { it.toUByte() }
    }
}
