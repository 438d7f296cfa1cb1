package app.auth

/**
 * States MagicLinkViewModel posts while a magic link is requested and confirmed.
 */
enum class MagicLinkStatus {
    Idle,
    IdentityInvalid,
    Requesting,
    RequestSuccess,
    RequestError,
    Confirming,
    ConfirmSuccess,
    ConfirmError,
}
