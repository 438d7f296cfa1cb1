/*
 * Holds an identity key and a device type that defaults to "mobile" when it is not given.
 */
package com.lorlerio.core.http.api

data class MagicLinkRequest(
    val identity_key: String,
    val device_type: String = "mobile",
)
