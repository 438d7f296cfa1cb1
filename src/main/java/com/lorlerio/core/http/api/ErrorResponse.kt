/*
 * Error payload with message, status and error codes, and per-key message lists.
 */
package com.lorlerio.core.http.api

import java.util.HashMap

data class ErrorResponse(
        val message: String,
        val statusCode: Int,
        val errorCode: Int,
        val errors: HashMap<String, List<String>>
)
