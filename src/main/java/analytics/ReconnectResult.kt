package analytics

/**
 * How ReconnectDeviceActivity ended; sent back to its caller as an ordinal under
 * RECONNECT_DEVICE_DEVICE_RESULT.
 */
enum class ReconnectResult {
    Completed
}
