/*
 * Carries login input: nullable email and phone, plus a required password and token name.
 */
package com.lorlerio.core.http.api

data class LoginRequest(
    val email: String?,
    val phone: String?,
    val password: String,
    val token_name: String,
)
