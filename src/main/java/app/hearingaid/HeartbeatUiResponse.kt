package app.hearingaid

/**
 * What the app does after a version heartbeat: nothing, suggest the update, or require it.
 */
enum class HeartbeatUiResponse {
    Ignore,
    Gentle,
    ForceUpgrade
}
