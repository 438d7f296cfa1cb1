/*
 * Pairs a list of Identity records with a Meta object that holds Pagination.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.customers.Identity

data class IdentityResponse(
    val data: List<Identity>,
    val meta: Meta,
)
