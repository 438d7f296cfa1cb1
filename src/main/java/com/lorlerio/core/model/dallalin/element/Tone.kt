/*
 * A tone to play, given by its frequency, SPL level and duration; its dB HL level is recomputed on
 * every read from the frequency's correction.
 */
package com.lorlerio.core.model.dallalin.element

import com.lorlerio.core.model.legacy.TimeInterval

data class Tone(
    val frequency: Frequency,
    val decibel: DecibelSPL,
    val duration: TimeInterval
) {
    // INTEROPERABILITY --------------------------------------------------------------------------

    // Converters
    val decibelHL: DecibelHL get() = this.decibel.decibelHLFor(this.frequency)
}
