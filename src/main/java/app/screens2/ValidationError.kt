package app.screens2

/**
 * A customer detail that did not pass validation.
 */
enum class ValidationError {
    GenderNotValid,
    DOBNotValid
}
