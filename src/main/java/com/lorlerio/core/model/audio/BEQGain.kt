/*
 * Packs three gains into one Short at bit offsets 0, 5 and 10, so each gain must fit in five bits
 * or it spills into its neighbour.
 */
package com.lorlerio.core.model.audio

import com.lorlerio.core.model.legacy.UByte

class BEQGain {
    companion object {
        fun packToShort(
            EQ1gain: UByte,
            EQ2gain: UByte,
            EQ3gain: UByte
        ): Short {
            return (EQ1gain.toInt() + (EQ2gain.toInt() shl 5) + (EQ3gain.toInt() shl 10)).toShort()
        }
    }
}
