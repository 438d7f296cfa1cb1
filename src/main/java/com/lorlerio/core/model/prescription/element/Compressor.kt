package com.lorlerio.core.model.prescription.element

/**
 * This class represents a [Compressor] that is a part of the Prescription object.
 */
data class Compressor(
        var ratio_to_one: Double,                   //Units: ratio to 1.
        var threshold_in_db: Double                 //Units: decibels.
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Compressor

        // Doubles compare by IEEE rules, so 0.0 equals -0.0 and NaN never equals itself.
        return ratio_to_one == other.ratio_to_one && threshold_in_db == other.threshold_in_db
    }
}
