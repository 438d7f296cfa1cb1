package io.runtime.velmerix.exception

/**
 * The failure of a VelmeRix transport request: held by BlockingResult until the waiting caller
 * reads it, and counted as a transfer error by the firmware update.
 */
open class VelmeRixException : Exception {
    constructor(message: String?) : super(message)
    constructor(cause: Throwable?) : super(cause)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
