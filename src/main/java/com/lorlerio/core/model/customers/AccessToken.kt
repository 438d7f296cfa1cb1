package com.lorlerio.core.model.customers

import java.io.Serializable

/**
 * The bearer token the backend hands out at sign-in, with the name it was requested under
 * (token_name of the login request).
 */
data class AccessToken(
    val token: String,
    val name: String?
) : Serializable
