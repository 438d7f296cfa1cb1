/*
 * Bundles a Customer, an AccessToken and an Identity; it has the same shape as LoginResponse but
 * is a separate type.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.customers.AccessToken
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.customers.Identity

data class MagicLinkConfirmResponse(
    val customer: Customer,
    val access_token: AccessToken,
    val identity: Identity,
)
