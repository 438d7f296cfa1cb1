/*
 * Bundles a Customer, an AccessToken and an Identity into one value, with the same three fields as
 * MagicLinkConfirmResponse.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.customers.AccessToken
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.customers.Identity

data class LoginResponse(
    val customer: Customer,
    val access_token: AccessToken,
    val identity: Identity,
)
