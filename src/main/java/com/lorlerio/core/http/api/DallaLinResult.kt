/*
 * Serialized result holding only a list of audiogram measurements, as sent to the API.
 */
package com.lorlerio.core.http.api

data class DallaLinResult(
    val audiogram_measurements: List<Measurement>
)
