package app.hearing

/**
 * The prompt tone the aid plays: its frequency and its level.
 */
class BandConfig(
    val toneFrequencyHz: Int,
    val toneVolumeDb: Int,
)
