/*
 * Holds one severity record; Serializable so instances can pass through Java object serialization.
 */
package com.lorlerio.core.http.api

import java.io.Serializable

data class SeverityResponse(
    val id: Int,
    val orientation: String,
    val prompt:String?,
    val response:String?,
    val severity_level: String?,
    val recorded_at_ts: String?,
    val volume_in_db: Int) : Serializable
