package app.state

/**
 * State of a pro-fitting request sent to the backend.
 */
enum class SubmitState {
    Awaiting,
    Submitted,
    Succeeded,
    Failed
}
