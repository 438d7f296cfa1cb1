/*
 * API reply to a password-reset request: a message plus errors.
 */
package com.lorlerio.core.http.api

data class ForgotPasswordResponse(
    val message: String,
    val errors: ResponseErrors
)
