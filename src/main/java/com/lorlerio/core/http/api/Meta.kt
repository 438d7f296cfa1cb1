/*
 * Holds Pagination data; IdentityResponse carries one of these alongside its list of identities.
 */
package com.lorlerio.core.http.api

data class Meta(
    val pagination: Pagination,
)
