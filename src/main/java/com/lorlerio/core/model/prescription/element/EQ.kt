package com.lorlerio.core.model.prescription.element

/**
 * This class represents an [EQ] that is a part of the Prescription object.
 */
data class EQ(
        var volume_in_db: Float,                    //Units: decibels.
        var frequency_in_hz: Float                  //Units: Hz.
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EQ

        // Floats compare by IEEE rules, so an EQ holding NaN is never equal to another.
        return volume_in_db == other.volume_in_db && frequency_in_hz == other.frequency_in_hz
    }
}
