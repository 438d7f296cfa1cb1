/*
 * Records one reading as an integer frequency in hertz, an integer volume in decibels and an
 * orientation string.
 */
package com.lorlerio.core.http.api

data class Measurement(
    val frequency_in_hz: Int,
    val volume_in_db: Int,
    val orientation: String,
)
