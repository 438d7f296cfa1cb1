package com.lorlerio.core.http.api

/**
 * Every field is nullable, so any of them may be absent.
 */
data class SoftwareVersionHeartbeatRequest(
        // Company name.
    val supplier: String?,
        // Product name.
    val product: String?,
        // Model name.
    val model: String?,
        // Software version number.
    val software_version: String?,
        // Application version number.
    val app_version: String?,
    val software_type: String?
)
