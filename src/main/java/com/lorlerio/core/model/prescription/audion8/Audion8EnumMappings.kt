/*
 * Lookup tables that turn small integer codes, unpacked from a device byte image, into physical
 * values. Audion8PrescriptionDecoder indexes them with bit fields. Most of its lookups use !!, so
 * a code with no entry throws there.
 */
package com.lorlerio.core.model.prescription.audion8

class Audion8EnumMappings {

    companion object {
        /**
         * Twelve band frequencies; decodeEQ pairs entry i with the i-th unpacked EQ code, so this
         * order must match its eqData order.
         */
        val frequencies: Array<Int> = arrayOf(250, 500, 1000, 1500, 2000, 2500, 3000, 3500, 4250, 5250, 6250, 7250)

        /**
         * Code n gives 2n, so code 7 gives 14.0; an EQ field has five bits, but only codes 0 to 20
         * have entries.
         */
        val eqDecibelLevels: Map<Int, Float> =  mapOf(
            0 to 0.0f,
            1 to 2.0f,
            2 to 4.0f,
            3 to 6.0f,
            4 to 8.0f,
            5 to 10.0f,
            6 to 12.0f,
            7 to 14.0f,
            8 to 16.0f,
            9 to 18.0f,
            10 to 20.0f,
            11 to 22.0f,
            12 to 24.0f,
            13 to 26.0f,
            14 to 28.0f,
            15 to 30.0f,
            16 to 32.0f,
            17 to 34.0f,
            18 to 36.0f,
            19 to 38.0f,
            20 to 40.0f
        )

        /**
         * Codes 1 to 3 and 10 to 15 of the 4-bit field have no entry, so the lookup in
         * decodeProgram throws on them.
         */
        val micDirectionMappings: Map<Int, String> = mapOf(
            0 to "omni",
            4 to "fixed cardioid",
            5 to "fixed super cardioid",
            6 to "fixed hyper cardioid",
            7 to "adaptive cardioid",
            8 to "adaptive super cardioid",
            9 to "adaptive hyper cardioid"
        )

        /**
         * The field is three bits wide, so codes 5 to 7 have no entry.
         */
        val noiseReductionValues: Map<Int, Float> = mapOf(
            0 to 0.0f,
            1 to -7.0f,
            2 to -10.0f,
            3 to -13.0f,
            4 to -17.0f
        )

        /**
         * Roughly 20 / (20 - n), rounded: code 12 gives 20 / 8 = 2.5. All sixteen 4-bit codes are
         * covered.
         */
        val compressionRatioMappings: Map<Int, Float> = mapOf(
            0 to 1.0f,
            1 to 1.05f,
            2 to 1.11f,
            3 to 1.18f,
            4 to 1.25f,
            5 to 1.33f,
            6 to 1.43f,
            7 to 1.54f,
            8 to 1.67f,
            9 to 1.82f,
            10 to 2.0f,
            11 to 2.22f,
            12 to 2.5f,
            13 to 2.86f,
            14 to 3.33f,
            15 to 4.0f
        )

        /**
         * 40 + 5n, so code 3 gives 55.0; all eight 3-bit codes are covered.
         */
        val compressionThresholdMappings: Map<Int, Float> = mapOf(
            0 to 40.0f,
            1 to 45.0f,
            2 to 50.0f,
            3 to 55.0f,
            4 to 60.0f,
            5 to 65.0f,
            6 to 70.0f,
            7 to 75.0f
        )

        /**
         * Code 0 maps to null, which decodeCompression passes on unchanged; otherwise 30 - 2n, so
         * code 5 gives 20.0.
         */
        val mpoMappings: Map<Int, Float?> = mapOf(
            0 to null,
            1 to 28.0f,
            2 to 26.0f,
            3 to 24.0f,
            4 to 22.0f,
            5 to 20.0f,
            6 to 18.0f,
            7 to 16.0f,
            8 to 14.0f,
            9 to 12.0f,
            10 to 10.0f,
            11 to 8.0f,
            12 to 6.0f,
            13 to 4.0f,
            14 to 2.0f,
            15 to 0.0f
        )

        /**
         * 500 × (n + 1) for the four codes of a 2-bit field.
         */
        val promptToneFrequencyMappings: Map<Int, Int> = mapOf(
            0 to 500,
            1 to 1000,
            2 to 1500,
            3 to 2000
        )

        /**
         * 60 + 5n; decodePromptSettings reads a 3-bit code, so codes 4 to 7 have no entry there.
         */
        val promptToneVolumeMappings: Map<Int, Float> = mapOf(
            0 to 60.0f,
            1 to 65.0f,
            2 to 70.0f,
            3 to 75.0f
        )
    }
}
