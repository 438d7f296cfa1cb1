/*
 * Bundles a customer, an access token and an identity into one registration result.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.customers.AccessToken
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.customers.Identity

data class RegisterResponse(
    val customer: Customer,
    val access_token: AccessToken,
    val identity: Identity
)
