package com.lorlerio.core.model.prescription.element

/**
 * This class represents a [PromptSettings] that is a part of the Prescription object.
 */
data class PromptSettings(
        val tone_volume_in_db: Float,               //Units: decibels.
        val tone_frequency_in_hz: Int               //Units: Hz.
) {

    /**
     * Compares the same two fields as the generated equality. Tone frequency is an Int, unlike
     * EQ's Float frequency.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PromptSettings

        if (tone_volume_in_db != other.tone_volume_in_db) return false
        return tone_frequency_in_hz == other.tone_frequency_in_hz
    }
}
