/*
 * Wraps a CoreErrorReason as a Throwable that is compared, hashed and printed by its reason alone,
 * and keeps an optional underlying error alongside.
 */
package com.lorlerio.core.errors

data class CoreError(val reason: CoreErrorReason, val originalError: Throwable? = null)
    : Throwable(reason.message, Throwable(reason.cause)) {

    // Only the reason takes part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != CoreError::class.java) return false
        other as CoreError
        return reason == other.reason
    }

    override fun hashCode(): Int {
        return reason.hashCode()
    }

    override fun toString(): String {
        return "CoreError(reason=$reason)"
    }

    companion object {
        fun from(throwable: Throwable): CoreError {
            // This is a plain cast, so any input that is not a CoreError throws
            // ClassCastException.
            return throwable as CoreError
        }
    }
}
