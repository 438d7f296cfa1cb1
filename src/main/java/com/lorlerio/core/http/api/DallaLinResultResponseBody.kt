/*
 * One stored hearing test result as the API returns it, with per-side severity and per-frequency
 * measurements; the other fields are nullable and default to null.
 */
package com.lorlerio.core.http.api

data class DallaLinResultResponseBody(
    val id: String,
    val version: String? = null,
    val severity_level: SeverityLevel,
    val audiogram_measurements: List<AudiogramMeasurement>,
    val severity_responses: String? = null,
    val user_first_name: String? = null
)
