package com.lorlerio.core.model.customers

import java.io.Serializable
import java.util.Date

/**
 * A customer as the backend returns it and the customers table holds it (the same 8 columns).
 */
data class Customer(
    var id: Long,
    var first_name: String? = null,
    var last_name: String? = null,
    var birth_date: Date? = null,
    var sex: String? = null,
    var email: String? = null,
    var phone: String? = null,
    var last_seen_at: Date? = null
) : Serializable
