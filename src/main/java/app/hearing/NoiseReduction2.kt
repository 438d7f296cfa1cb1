package app.hearing

/**
 * Noise reduction on or off, and its level in dB.
 */
class NoiseReduction2(
    val enabled: Boolean,
    val level: Float,
)
