package io.runtime.velmerix.transfer

import H5.c_2

/**
 * Exception thrown when a request resulted in an error response.
 */
class ErrorResponseException(private val code: c_2) : IllegalStateException("Request resulted in error response $code")
