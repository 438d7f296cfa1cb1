/*
 * Picks the next tone level and decides when an adaptive tone test has found a threshold.
 * getNextTone moves from the last tone by a signed step that stepSize derives from the response
 * history. getState scans adjacent response pairs for a level reached repeatedly and reports
 * progress or a completed result. validate checks a whole test result for missing or too few
 * responses.
 */
package app.dallalin

import com.lorlerio.core.interfaces.IDallaLinAnalyser
import com.lorlerio.core.interfaces.IDallaLinResult
import com.lorlerio.core.model.dallalin.element.DecibelHL
import com.lorlerio.core.model.dallalin.element.DecibelSPL
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.model.dallalin.element.DallaLinError
import com.lorlerio.core.model.dallalin.element.DallaLinValidationResult
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.dallalin.element.ToneConfirmation
import com.lorlerio.core.model.dallalin.element.ToneTesterResult
import com.lorlerio.core.model.dallalin.element.ToneTesterState
import com.lorlerio.core.model.legacy.Percentage
import util.mapWithNext

open class ToneAnalyser : IDallaLinAnalyser {

    private fun higherSpl(spl1: DecibelSPL, spl2: DecibelSPL): DecibelSPL =
        if (spl1.value > spl2.value) spl1 else spl2

    private fun lowerSpl(spl1: DecibelSPL, spl2: DecibelSPL): DecibelSPL =
        if (spl1.value < spl2.value) spl1 else spl2

    /**
     * A Confirmed last response steps down and an Unconfirmed one steps up. Steps are 10 dB until
     * some Unconfirmed is followed by a Confirmed, then 5 dB. E.g. [Confirmed, Unconfirmed,
     * Confirmed] holds such a pair, giving -5; an empty list gives 0.
     */
    fun stepSize(results: List<ToneConfirmation>): Double {
        val isAscending = results.mapWithNext { first, second ->
            when (first) {
                is ToneConfirmation.Unconfirmed -> when (second) {
                    is ToneConfirmation.Confirmed -> true
                    else -> false
                }
                else -> false
            }
        }.filter { it }.isNotEmpty()

        val stepSize = when (isAscending) {
            true -> 5.0
            false -> 10.0
        }

        return when (val last = results.lastOrNull()) {
            is ToneConfirmation.Confirmed -> 0.0 - stepSize
            is ToneConfirmation.Unconfirmed -> stepSize
            else -> 0.0
        }
    }

    /**
     * Uses 60 HL up to 1000 Hz and 45 HL above, converts it to SPL for the frequency and floors it
     * to a multiple of 5. E.g. a converted 67.3 becomes 65.
     */
    fun startingSpl(frequency: Frequency): DecibelSPL = when (frequency) {
        Frequency.hz250, Frequency.hz500, Frequency.hz1000 -> DecibelHL(60.0)
        Frequency.hz1500, Frequency.hz2000, Frequency.hz3000, Frequency.hz4000, Frequency.hz6000 -> DecibelHL(45.0)
    }.decibelSPLFor(frequency).let { spl ->
        DecibelSPL(Math.floor(spl.value / 5) * 5)
    }

    override fun getNextTone(
        frequency: Frequency,
        confirmations: List<ToneConfirmation>
    ): Tone = this.stepSize(confirmations).let { stepSize ->
        (confirmations.lastOrNull()?.tone?.decibel ?: this.startingSpl(
            frequency
        )).plus(stepSize).let { spl ->
            Tone(
                frequency,
                higherSpl(ToneTestConstants.maxSpl, lowerSpl(spl, ToneTestConstants.minSpl)),
                ToneTestConstants.toneDuration
            )
        }
    }

    override fun getState(results: List<ToneConfirmation>): ToneTesterState {

        // Returns the second tone when an Unconfirmed is followed by a Confirmed exactly 5 dB
        // higher, when two Confirmed sit at maxSpl, or when two Unconfirmed sit at minSpl;
        // otherwise it returns null.
        fun tonesMatching(
            first: ToneConfirmation,
            second: ToneConfirmation?
        ): Tone? {
            when (first) {
                is ToneConfirmation.Unconfirmed -> when (second) {
                    is ToneConfirmation.Confirmed -> {
                        if (second.tone.decibel.value - first.tone.decibel.value == 5.0) return second.tone
                    }
                    else -> {}
                }
                else -> {}
            }
            when (first) {
                is ToneConfirmation.Confirmed -> when (second) {
                    is ToneConfirmation.Confirmed -> {
                        if (first.tone.decibel == ToneTestConstants.maxSpl && second.tone.decibel == ToneTestConstants.maxSpl) return second.tone
                    }
                    else -> {}
                }
                else -> {}
            }
            when (first) {
                is ToneConfirmation.Unconfirmed -> when (second) {
                    is ToneConfirmation.Unconfirmed -> {
                        if (first.tone.decibel == ToneTestConstants.minSpl && second.tone.decibel == ToneTestConstants.minSpl) return second.tone
                    }
                    else -> {}
                }
                else -> {}
            }
            return null
        }

        val array = results.mapWithNext { first, second ->
            tonesMatching(first, second)
        }

        // Only levels matched at least twice count, and the lowest of them is picked. E.g. [U 40,
        // C 45, U 40, C 45] matches 45 twice.
        val matches = array.filterNotNull().groupBy { it.decibel }
            .filter { tones -> tones.value.size >= 2 }

        val top = matches.asSequence()
            .sortedBy { it.key.value }.firstOrNull()

        // With no such level the test goes on at 5% per response, capped at 90%. E.g. 10 responses
        // give 0.5.
        val tone =
            top?.let { tones -> tones.value.lastOrNull() } ?: return ToneTesterState.inProgress(
                Percentage.from(
                    0.9f.coerceAtMost(results.size * 0.05f)
                ) ?: Percentage.min
            )

        // If every response was Unconfirmed, the result is empty rather than valid.
        return when (results.firstOrNull { it !is ToneConfirmation.Unconfirmed }) {
            null -> ToneTesterState.completed(ToneTesterResult.empty)
            else -> ToneTesterState.completed(ToneTesterResult.valid(tone))
        }
    }

    override fun validate(
        results: IDallaLinResult,
        strict: Boolean
    ): DallaLinValidationResult = when (results.lastConsecutiveEmptyCount()) {
        3 -> DallaLinValidationResult.invalid(DallaLinError.noInput)
        else -> when {
            strict && results.count() >= 4 && results.successCount() < 4 -> DallaLinValidationResult.invalid(
                DallaLinError.notEnoughValidInput
            )
            else -> DallaLinValidationResult.valid
        }
    }
}
