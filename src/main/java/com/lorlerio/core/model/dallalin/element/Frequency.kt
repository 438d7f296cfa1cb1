package com.lorlerio.core.model.dallalin.element

import java.io.Serializable

/**
 * Entries are listed from lowest to highest pitch.
 */
enum class Frequency(val value: Int) : Serializable {
    hz250(250),
    hz500(500),
    hz1000(1000),
    hz1500(1500),
    hz2000(2000),
    hz3000(3000),
    hz4000(4000),
    hz6000(6000);

    // Used to adjust its decibel level to be represented in dBHL instead of dBSPL.
    val decibelHLCorrection: Double get() = 0.0

    /**
     * For example, hz1000 prints as "1000Hz".
     */
    override fun toString(): String = "${value}Hz"
}
