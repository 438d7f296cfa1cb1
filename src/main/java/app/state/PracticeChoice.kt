package app.state

/**
 * What the user picks on the practice start screen: skip straight to the measurement, or start the
 * practice round.
 */
enum class PracticeChoice {
    Skip,
    Start
}
