package app.hearing

/**
 * The three groups of the MPO channels, lowest frequencies first.
 */
enum class FrequencyBand(val index: Int) {
    low(0),
    mid(1),
    high(2),
}
