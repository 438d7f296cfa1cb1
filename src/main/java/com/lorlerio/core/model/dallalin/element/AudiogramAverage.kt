/*
 * Splits hearing results into three frequency bands and averages each band. Low holds 1000 Hz and
 * below, mid lies strictly between 1000 and 4000 Hz, and high holds 4000 Hz and above. So each
 * result counts in exactly one band. Both builders use the same bounds, one on Audiogram entries
 * and one on API measurements. A band with no results becomes null.
 */
package com.lorlerio.core.model.dallalin.element

import com.lorlerio.core.http.api.AudiogramMeasurement

data class AudiogramAverage(val low: DecibelHL?, val mid: DecibelHL?, val high: DecibelHL?) {
    @get:JvmName("totalAverageValue")
    val totalAverage: DecibelHL?
        get() = getTotalAverage()

    /**
     * Only the non-null bands are passed to DecibelHL.average.
     */
    fun getTotalAverage(): DecibelHL? {
        return DecibelHL.average(listOfNotNull(low, mid, high))
    }

    companion object {
        /**
         * E.g. 500→20, 1000→30, 2000→40, 4000→50 and 8000→60 give low 25, mid 40 and high 55.
         */
        fun from(audiogram: Audiogram): AudiogramAverage {
            val lowValues =
                audiogram.results.filter { it.key <= Frequency.hz1000 }
                    .map { it.value.value }
            val low = if (lowValues.isEmpty()) null else DecibelHL(lowValues.average())

            val midValues =
                audiogram.results.filter { it.key > Frequency.hz1000 && it.key < Frequency.hz4000 }
                    .map { it.value.value }
            val mid = if (midValues.isEmpty()) null else DecibelHL(midValues.average())

            val highValues =
                audiogram.results.filter { it.key >= Frequency.hz4000 }
                    .map { it.value.value }
            val high = if (highValues.isEmpty()) null else DecibelHL(highValues.average())

            return AudiogramAverage(low, mid, high)
        }

        /**
         * Compares raw frequency_in_hz against the Frequency constants' values and averages
         * volume_in_db per band.
         */
        fun from(audiogram: List<AudiogramMeasurement>): AudiogramAverage {
            val lowValues =
                audiogram.filter { it.frequency_in_hz <= Frequency.hz1000.value }
                    .map { it.volume_in_db }
            val low = if (lowValues.isEmpty()) null else DecibelHL(lowValues.average())

            val midValues =
                audiogram.filter { it.frequency_in_hz > Frequency.hz1000.value && it.frequency_in_hz < Frequency.hz4000.value }
                    .map { it.volume_in_db }
            val mid = if (midValues.isEmpty()) null else DecibelHL(midValues.average())

            val highValues =
                audiogram.filter { it.frequency_in_hz >= Frequency.hz4000.value }
                    .map { it.volume_in_db }
            val high = if (highValues.isEmpty()) null else DecibelHL(highValues.average())

            return AudiogramAverage(low, mid, high)
        }


    }
}
