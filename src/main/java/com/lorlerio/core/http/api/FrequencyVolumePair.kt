/*
 * Pairs one frequency with a volume value as a double.
 */
package com.lorlerio.core.http.api

data class FrequencyVolumePair(
    val frequency: Int,
    val volume: Double
)
