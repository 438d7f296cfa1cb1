/*
 * Wraps a single non-null message string and carries no other fields.
 */
package com.lorlerio.core.http.api

data class MagicLinkResponse(
    val message: String,
)
