/*
 * Holds one audiogram reading: frequency, range, orientation, severity level and volume,
 * Java-serializable.
 */
package com.lorlerio.core.http.api

import java.io.Serializable

data class AudiogramMeasurement(
    val frequency_in_hz: Int,
    val frequency_range: String,
    val orientation: String,
    val severity_level: String,
    val volume_in_db: Int
): Serializable {
}
