/*
 * Splits a block of at least seven bytes into fourteen nibble fields: eight channel compression
 * thresholds, then zoom, noise reduction, two control values and two preamp gain halves. encode()
 * rebuilds the seven bytes by pairing the nibbles in the order they were read. Only zoom and noise
 * reduction are exposed, as typed properties that read and write their nibble fields.
 */
package com.lorlerio.core.model.audio

import com.lorlerio.core.model.legacy.UByte

class LiveUpdate2(
    bytes: List<UByte>
) {
    private var compThreshCh1: UByte
    private var compThreshCh2: UByte
    private var compThreshCh3: UByte
    private var compThreshCh4: UByte
    private var compThreshCh5: UByte
    private var compThreshCh6: UByte
    private var compThreshCh7: UByte
    private var compThreshCh8: UByte
    private var zoomByte: UByte
    private var noiseReductionByte: UByte
    private var ctrlFBCEnable: UByte
    private var ctrlTimeConstants: UByte
    private var ctrlPreampGain0: UByte
    private var ctrlPreampGain1: UByte

    /**
     * Each byte is split with component1 then component2, and encode() passes them to fromNibbles
     * in that same order.
     */
    init {
        compThreshCh1 = bytes[0].nibbles.component1()
        compThreshCh2 = bytes[0].nibbles.component2()

        compThreshCh3 = bytes[1].nibbles.component1()
        compThreshCh4 = bytes[1].nibbles.component2()

        compThreshCh5 = bytes[2].nibbles.component1()
        compThreshCh6 = bytes[2].nibbles.component2()

        compThreshCh7 = bytes[3].nibbles.component1()
        compThreshCh8 = bytes[3].nibbles.component2()

        zoomByte = bytes[4].nibbles.component1()
        noiseReductionByte = bytes[4].nibbles.component2()

        ctrlFBCEnable = bytes[5].nibbles.component1()
        ctrlTimeConstants = bytes[5].nibbles.component2()

        ctrlPreampGain0 = bytes[6].nibbles.component1()
        ctrlPreampGain1 = bytes[6].nibbles.component2()
    }

    fun encode(): List<UByte> {
        return listOf(
            UByte.fromNibbles(compThreshCh1, compThreshCh2),
            UByte.fromNibbles(compThreshCh3, compThreshCh4),
            UByte.fromNibbles(compThreshCh5, compThreshCh6),
            UByte.fromNibbles(compThreshCh7, compThreshCh8),

            UByte.fromNibbles(zoomByte, noiseReductionByte),
            UByte.fromNibbles(ctrlFBCEnable, ctrlTimeConstants),
            UByte.fromNibbles(ctrlPreampGain0, ctrlPreampGain1)
        )
    }

    /**
     * A nibble with no matching entry reads back as Invalid rather than throwing.
     */
    var noiseReduction: NoiseReduction
        get() = NoiseReduction.fromInt(noiseReductionByte.toInt())
        set(reduction) {
            noiseReductionByte = reduction.toUByte()
        }

    /**
     * Zoom shares byte 4 with noise reduction, so setting one leaves the other nibble as it was.
     */
    var zoom: Zoom
        get() = Zoom.fromInt(zoomByte.toInt())
        set(value) {
            zoomByte = value.toUByte()
        }
}
