/*
 * Registration payload; email and phone may each be null, while password and token name are
 * required.
 */
package com.lorlerio.core.http.api

data class RegisterRequest(
    val email: String?,
    val phone: String?,
    val password: String,
    val token_name: String
)
