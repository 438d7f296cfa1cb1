package app.auth

/**
 * States LoginViewModel posts during a password sign-in.
 */
enum class LoginStatus {
    Idle,
    Submitting,
    Success,
    Error,
}
