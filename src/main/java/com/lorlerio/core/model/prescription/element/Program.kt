/*
 * Holds one numbered program's settings in mutable fields and gives the program value equality, so
 * Prescription can compare its program arrays element by element.
 */
package com.lorlerio.core.model.prescription.element

/**
 * This class represents a [Program] that is a part of the Prescription object.
 */
class Program(
        var eq: List<EQ>,                           //List of EQ objects.
        var mic_direction: String,
        var program_number: Int,
        var master_volume_in_db: Float,             //Units: decibels.
        var compression_channels: List<CompressionChannel>,
        var noise_reduction_in_db: Float,           //Units: decibels.
        var feedback_cancellation_enabled: Boolean
) {

    /**
     * Equality covers all seven fields. Each list is copied to an array and compared with
     * contentEquals, which calls each element's equals, so EQ and CompressionChannel entries
     * compare by their fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Program

        val ownEQarr = eq.toTypedArray()
        val otherEQarr = other.eq.toTypedArray()
        val ownChannels = compression_channels.toTypedArray()
        val otherChannels = other.compression_channels.toTypedArray()

        if (!ownEQarr.contentEquals(otherEQarr)) return false
        if (mic_direction != other.mic_direction) return false
        if (program_number != other.program_number) return false
        if (master_volume_in_db != other.master_volume_in_db) return false
        if (!ownChannels.contentEquals(otherChannels)) return false
        if (noise_reduction_in_db != other.noise_reduction_in_db) return false
        if (feedback_cancellation_enabled != other.feedback_cancellation_enabled) return false

        return true
    }

    /**
     * Lists hash by content and the same fields feed the hash as feed equals, so equal programs
     * get equal hash codes. Because every field is var, changing one after a Program is placed in
     * a hash-based set or map changes its hash.
     */
    override fun hashCode(): Int {
        var result = eq.hashCode()
        result = 31 * result + mic_direction.hashCode()
        result = 31 * result + program_number
        result = 31 * result + master_volume_in_db.hashCode()
        result = 31 * result + compression_channels.hashCode()
        result = 31 * result + noise_reduction_in_db.hashCode()
        result = 31 * result + feedback_cancellation_enabled.hashCode()
        return result
    }
}
