/*
 * Tone analyser for test devices only: constructing it anywhere else throws. Every tone is played
 * at a fixed 60 dB SPL for the default duration, whatever the earlier answers. The test ends at
 * the first answer: Unconfirmed gives an empty result, and Confirmed gives a valid result holding
 * that tone.
 */
package core.dallalin

import app.dallalin.ToneAnalyser
import app.dallalin.ToneDefaults
import app.state.EmulatorDetector
import com.lorlerio.core.model.dallalin.element.DecibelSPL
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.dallalin.element.ToneConfirmation
import com.lorlerio.core.model.dallalin.element.ToneTesterResult
import com.lorlerio.core.model.dallalin.element.ToneTesterState
import com.lorlerio.core.model.legacy.Percentage

internal class DebugDallaLinAnalyser() : ToneAnalyser() {
  init {
    if (!EmulatorDetector.instance.isTestDevice()) {
      throw IllegalStateException("DebugDallaLinAnalyser is for debugging purposes only!")
    }
  }

  override fun getNextTone(
    frequency: Frequency,
    confirmations: List<ToneConfirmation>
  ): Tone {
    return Tone(
      frequency,
      DecibelSPL(60.0),
      ToneDefaults.duration()
    )
  }

  /**
   * Looks only at the last answer. An empty list makes last() throw NoSuchElementException, so
   * callers must pass at least one answer.
   */
  override fun getState(results: List<ToneConfirmation>): ToneTesterState {
    if (results.last() is ToneConfirmation.Unconfirmed) {
      return ToneTesterState.completed(ToneTesterResult.empty)
    }

    if (results.last() is ToneConfirmation.Confirmed) {
      return ToneTesterState.completed(
        ToneTesterResult.valid(results.last().tone)
      )
    }

    // Reached only when the last answer is neither Confirmed nor Unconfirmed.
    return ToneTesterState.inProgress(Percentage.Companion.min)
  }
}
