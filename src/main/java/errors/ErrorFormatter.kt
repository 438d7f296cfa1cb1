package errors

typealias ErrorFormatter = app.errors.ErrorFormatter

/** The throwable formatted for a log or an analytics event. */
fun Throwable.formatMessage(): String = app.errors.ErrorFormatter.format(this)
