package app.hearing

/**
 * The rows of a compression setting (ratios, thresholds): the first row is the soft one.
 */
enum class SmoothingLevel(val index: Int) {
    soft(0),
    average(1),
}
