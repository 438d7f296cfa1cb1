package mode

/**
 * Which product the app runs for: the hearing aids or the headphones test. Unknown until decided.
 */
enum class AppMode {
    Unknown,
    NorveRo,
    Headphones
}
