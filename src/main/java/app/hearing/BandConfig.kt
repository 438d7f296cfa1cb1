package app.hearing

/**
 * The prompt tone the aid plays: its frequency and its level.
 */
class BandConfig(
    val toneFrequencyHz: Int,
    val toneVolumeDb: Int,
) {
    /** The same values under the names the profile encoder reads. */
    val frequency get() = toneFrequencyHz
    val bits get() = toneVolumeDb
}
