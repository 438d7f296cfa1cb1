/*
 * Analyser that repeats the same tone at the given level and counts answers up to a fixed
 * threshold. While answers are fewer than the threshold, the state is progress in proportion to
 * the count; after that it completes. validate rejects a run with no successes only when input
 * validation is asked for.
 */
package core.dallalin

import app.dallalin.ToneDefaults
import com.lorlerio.core.interfaces.IDallaLinAnalyser
import com.lorlerio.core.interfaces.IDallaLinResult
import com.lorlerio.core.model.dallalin.element.DecibelSPL
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.model.dallalin.element.DallaLinError
import com.lorlerio.core.model.dallalin.element.DallaLinValidationResult
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.dallalin.element.ToneConfirmation
import com.lorlerio.core.model.dallalin.element.ToneTesterResult
import com.lorlerio.core.model.dallalin.element.ToneTesterState
import com.lorlerio.core.model.legacy.Percentage

internal class ThresholdDallaLinAnalyser(
  private val decibel: DecibelSPL,
  private val threshold: Int
) : IDallaLinAnalyser {
  /**
   * The list of confirmations is ignored, so every tone uses the same level and the default
   * duration.
   */
  override fun getNextTone(
    frequency: Frequency,
    confirmations: List<ToneConfirmation>
  ): Tone {
    return Tone(
      frequency,
      decibel,
      ToneDefaults.duration()
    )
  }

  override fun getState(results: List<ToneConfirmation>): ToneTesterState {
    if (results.size < threshold) {
      // Example: threshold 4 with one answer gives 1/4 = 0.25; a fraction that Percentage rejects
      // falls back to the minimum.
      return ToneTesterState.inProgress(
        Percentage.Companion.from(results.size.toFloat() / threshold.toFloat())
          ?: Percentage.Companion.min
      )
    }

    // A single answer that is not Unconfirmed makes the result valid. It holds the tone of the
    // last answer, which may itself be Unconfirmed. A threshold of 0 with no answers skips to the
    // empty result.
    if (results.any { it !is ToneConfirmation.Unconfirmed }) {
      return ToneTesterState.completed(
        ToneTesterResult.valid(results.last().tone)
      )
    }

    return ToneTesterState.completed(ToneTesterResult.empty)

  }

  override fun validate(
    results: IDallaLinResult,
    shouldValidateInput: Boolean
  ): DallaLinValidationResult {
    // When shouldValidateInput is false, even zero successes count as valid.
    return if (shouldValidateInput && results.successCount() == 0) {
      DallaLinValidationResult.invalid(DallaLinError.noInput)
    } else {
      DallaLinValidationResult.valid
    }
  }
}
