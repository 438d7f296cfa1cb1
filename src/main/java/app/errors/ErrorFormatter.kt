package app.errors

import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Logger

/**
 * Turns an error into the text that is logged and sent with analytics events.
 */
object ErrorFormatter {
    /**
     * The error's class and message, e.g. "IOException: timeout"; the cause is added when there is
     * one.
     */
    fun format(error: Throwable): String {
        val text = "${error.javaClass.simpleName}: ${error.localizedMessage}"
        val cause = error.cause ?: return text
        return "$text (caused by ${cause.javaClass.simpleName}: ${cause.localizedMessage})"
    }

    fun log(error: Throwable) {
        Logger.error(format(error))
    }

    /**
     * For errors the caller has already recovered from: they are only logged.
     */
    fun handle(error: Throwable) {
        log(error)
    }
}

/**
 * Reports a handled error to Crashlytics as a non-fatal.
 */
fun Throwable.recordException() {
    FirebaseCrashlytics.getInstance().recordException(this)
}
