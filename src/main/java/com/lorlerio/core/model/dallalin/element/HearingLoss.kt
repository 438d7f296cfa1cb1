/*
 * Grades a dB HL value into six bands, from none to profound.
 */
package com.lorlerio.core.model.dallalin.element

enum class HearingLoss {
    none,
    mild,
    moderate,
    moderateSevere,
    severe,
    profound;

    companion object {
        /**
         * The ranges are checked in order, so a shared bound goes to the lower band: 20.0 is none
         * and 40.0 is mild. NaN and the infinities match no range and throw.
         */
        fun from(decibel: DecibelHL): HearingLoss =
            when (decibel.value) {
                in -Double.MAX_VALUE..20.0 -> none
                in 20.0..40.0 -> mild
                in 40.0..55.0 -> moderate
                in 55.0..70.0 -> moderateSevere
                in 70.0..90.0 -> severe
                in 90.0..Double.MAX_VALUE -> profound
                else -> throw IllegalStateException("Could not parse hearing loss")
            }
    }
}
