package app.analytics

/**
 * How a setup flow ended: finished, to be started over, or stopped.
 */
enum class FlowResult {
    Completed,
    Restart,
    Stop
}
