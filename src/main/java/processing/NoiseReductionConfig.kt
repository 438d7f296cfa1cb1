package processing

/**
 * Noise reduction of a program; level in dB (0 or negative).
 */
class NoiseReductionConfig(
    val enabled: Boolean,
    val level: Double,
)
