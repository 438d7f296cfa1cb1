package processing

/**
 * The adaptive directional microphone of a program: on/off, its strength (0 to 0.5), whether the
 * super-cardioid path is on, and the gain limit in dB.
 */
class AdaptiveMicConfig(
    val enableADM: Boolean,
    val maxADM: Double,
    val isSCEnabled: Boolean,
    val directionalityLimit: Double,
)
