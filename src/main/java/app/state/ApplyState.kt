package app.state

/**
 * State of applying a pro fitting to the aids.
 */
enum class ApplyState {
    Awaiting,
    Submitted,
    Succeeded,
    Failed
}
