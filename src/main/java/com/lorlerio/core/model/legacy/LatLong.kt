package com.lorlerio.core.model.legacy

/**
 * A place on the map in degrees, as the last aid location is remembered.
 */
data class LatLong(
    val latitude: Double,
    val longitude: Double
)
