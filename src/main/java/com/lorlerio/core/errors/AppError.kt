package com.lorlerio.core.errors

/**
 * Describes an error occurring in the app.
 *
 * @property reason a [String] describing the error
 * @property originalError an optional [Throwable] of the error's *origin*
 */
data class AppError(
    val reason: String, val originalError: Throwable? = null
) : Throwable(reason, originalError) {

    // Equality compares only the class and the reason; originalError is ignored.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class is compared, not an is-check.
        if (other?.javaClass != AppError::class.java) return false
        val appError = other as AppError
        if (reason != appError.reason) return false
        return true
    }

    /**
     * Built only from reason, which matches equals ignoring originalError.
     */
    override fun hashCode(): Int {
        return reason.hashCode()
    }

    /**
     * originalError is left out of the text.
     */
    override fun toString(): String {
        return "AppError (reason=$reason)"
    }
}
