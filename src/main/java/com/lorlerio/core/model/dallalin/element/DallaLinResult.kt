/*
 * Collects tone-test results per frequency and derives counts and an audiogram from them. Each add
 * appends to a list keyed by frequency. The counters read those lists. The audiogram takes, for
 * each frequency, the quietest valid tone, or falls back to the calibration level when that
 * frequency has no valid tone.
 */
package com.lorlerio.core.model.dallalin.element

import dallalin.Calibration
import com.lorlerio.core.interfaces.IDallaLinResult

class DallaLinResult : IDallaLinResult {
    // {Frequency : ToneTesterResult}
    private val results: MutableMap<Frequency, MutableList<ToneTesterResult>> = mutableMapOf()

    /**
     * The list is created on first use, so results for one frequency build up in call order.
     */
    override fun add(result: ToneTesterResult, frequency: Frequency) {
        if (!results.containsKey(frequency)) {
            results[frequency] = mutableListOf()
        }
        results[frequency]?.add(result)
    }

    /**
     * Counts frequencies, not individual results; each entry has at least one result because add
     * always appends after creating the list.
     */
    override fun count(): Int = results.count()

    override fun lastConsecutiveEmptyCount(): Int {
        // Return the number of the most recent measurements whose results are all empty
        val measurements = results.values.toList()
        if (measurements.isEmpty()) return 0

        // mutableMapOf keeps insertion order, so values run in the order each frequency was first
        // added. This counts trailing frequencies whose results are all empty: for [valid],
        // [empty], [empty, empty] it gives 2.
        return measurements.takeLastWhile { it.all { result -> result is ToneTesterResult.empty } }.count()
    }

    /**
     * Counts frequencies that have at least one valid result, however many empties sit beside it.
     */
    override fun successCount(): Int =
        results.values.count { it.any { it is ToneTesterResult.valid } }

    override val audiogram: Audiogram
        get() {
            val map = mutableMapOf<Frequency, DecibelHL>()

            results.forEach {
                val key = it.key

                val bestTone = bestTone(key)
                if (bestTone != null) {
                    map[key] = bestTone.decibelHL
                } else {
                    // No valid tone for this frequency: use the calibration's level instead
                    map[key] = Calibration.instance.decibelHLFor(key)
                }
            }

            return Audiogram(map)
        }

    private fun bestTone(frequency: Frequency): Tone? {
        val resultList = results[frequency] ?: return null

        val tones = resultList
            .filterIsInstance<ToneTesterResult.valid>()
            .map { it.tone }

        // The lowest SPL among the valid tones wins; minByOrNull returns null when no result is
        // valid, which sends the audiogram to the calibration fallback.
        return tones.minByOrNull { it.decibel.value }
    }
}
