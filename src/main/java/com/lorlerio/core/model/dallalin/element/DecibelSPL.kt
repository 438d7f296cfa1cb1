/*
 * Wraps a sound-pressure level in dB SPL with addition, subtraction and a conversion to HL that
 * delegates to DecibelHL's secondary constructor. compareTo here is a plain method, not an
 * operator and not Comparable, so < and sorted() do not work on SPL values.
 */
package com.lorlerio.core.model.dallalin.element

data class DecibelSPL(val value: Double) {

    // INTEROPERABILITY --------------------------------------------------------------------------

    // Converters
    fun decibelHLFor(frequency: Frequency): DecibelHL =
            DecibelHL(
                this,
                frequency
            )

    // COMPARABLE --------------------------------------------------------------------------------

    // Comparator
    fun compareTo(decibelSPL: DecibelSPL) = value.compareTo(decibelSPL.value)

    // OPERATIONS --------------------------------------------------------------------------------

    // Addition and subtraction
    operator fun plus(decibelSPL: DecibelSPL) =
        DecibelSPL(this.value + decibelSPL.value)

    operator fun minus(decibelSPL: DecibelSPL) =
        DecibelSPL(this.value - decibelSPL.value)

    /**
     * Adds a raw decibel amount without wrapping it in DecibelSPL first.
     */
    operator fun plus(number: Double) =
        DecibelSPL(this.value + number)

    // DISPLAY -----------------------------------------------------------------------------------
    override fun toString(): String = "$value dB SPL."
}
