package app.auth

/**
 * States RegisterViewModel posts while an account is registered.
 */
enum class RegisterStatus {
    Idle,
    Submitting,
    PasswordInvalid,
    PasswordsDontMatch,
    Success,
    Error,
}
