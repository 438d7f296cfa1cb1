/*
 * Looks up the encoder or decoder for a device name in fixed maps built once in the companion
 * object. A name not found in the matching map throws IllegalArgumentException.
 */
package com.lorlerio.core.model.prescription.codec

import com.lorlerio.core.model.prescription.audion8.Audion8PrescriptionDecoder
import com.lorlerio.core.model.prescription.audion8.Audion8PrescriptionEncoder
import com.lorlerio.core.model.prescription.marble23.Marble23PrescriptionEncoder
import com.lorlerio.core.model.prescription.norite24.Norite24PrescriptionEncoder
import com.lorlerio.core.model.prescription.shelleyFig6.ShelleyFig6PrescriptionEncoder

class PrescriptionCodecFactory {
    companion object {
        /**
         * The key granite16 maps to ShelleyFig6PrescriptionEncoder, so key and class names need
         * not match. Each instance here is shared by every caller.
         */
        private val encoders: Map<String, IPrescriptionEncoder> = mapOf(
                "audion8" to Audion8PrescriptionEncoder(),
                "granite16" to ShelleyFig6PrescriptionEncoder(),
                "marble23" to Marble23PrescriptionEncoder(),
                "norite24" to Norite24PrescriptionEncoder()
        )

        /**
         * Only audion8 has a decoder, so getDecoder throws for every other name, including names
         * that do have encoders.
         */
        private val decoders = mapOf("audion8" to Audion8PrescriptionDecoder())

        /**
         * Lookup is an exact, case-sensitive string match, so "Audion8" throws.
         */
        fun getDecoder(device: String): IPrescriptionDecoder =
                decoders[device] ?: throw IllegalArgumentException("No decoder for device $device!")

        fun getEncoder(device: String): IPrescriptionEncoder =
                encoders[device] ?: throw IllegalArgumentException("No encoder for device $device!")
    }
}
