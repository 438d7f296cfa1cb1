package app.errors

/**
 * Why the aids can't be updated right now: no newer firmware (UnsupportedError), the phone's
 * battery level is too low (ConnectionError), an aid's level is below half (TimeoutError), or
 * the aid's fitting doesn't match the one on record (PairingError).
 */
sealed class AidErrors(message: String? = null) : Exception(message) {
    class UnsupportedError : AidErrors("No firmware update for these aids")
    class ConnectionError(val level: Int) : AidErrors("Battery level $level is too low") {
        val batteryLevel get() = level
    }
    class TimeoutError(val level: Float) : AidErrors("Aid level $level is too low") {
        val batteryLevel get() = level
    }
    class PairingError : AidErrors("The aid's fitting does not match")
}
