package com.lorlerio.core.model.prescription.element

/**
 * This class represents a [CompressionChannel] that is a part of the Prescription object.
 */
data class CompressionChannel(
        var compressors: List<Compressor>,          //May be several compressors in one channel
        var channel_number: Int,
        var maximum_power_output_in_db: Float?      //Units: decibels. Max power output is optional for this parameter.
) {

    /**
     * Compressors must match in the same order. Two null maximum outputs count as equal. The
     * generated hashCode stays consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CompressionChannel

        if (!compressors.toTypedArray().contentEquals(other.compressors.toTypedArray())) return false
        if (channel_number != other.channel_number) return false
        if (maximum_power_output_in_db != other.maximum_power_output_in_db) return false

        return true
    }
}
