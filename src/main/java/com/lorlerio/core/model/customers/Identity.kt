package com.lorlerio.core.model.customers

import java.io.Serializable
import java.util.Date

/**
 * One way a customer signs in: an e-mail address or a phone number (identity_type "email" or
 * "phone"). Columns of the identities table.
 */
data class Identity(
    var id: Long,
    var identity_key: String,
    var identity_type: String,
    var revoked_at: Date? = null,
    var verified_at: Date? = null,
    var customerId: Long? = null
) : Serializable
