/*
 * Declares the step logic of a tone test: it picks the next Tone for a Frequency from the
 * confirmations so far, derives a ToneTesterState, and validates an IDallaLinResult.
 */
package com.lorlerio.core.interfaces

import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.model.dallalin.element.DallaLinValidationResult
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.dallalin.element.ToneConfirmation
import com.lorlerio.core.model.dallalin.element.ToneTesterState

interface IDallaLinAnalyser {
    fun getNextTone(frequency: Frequency, confirmations: List<ToneConfirmation>): Tone
    fun getState(results: List<ToneConfirmation>): ToneTesterState
    /**
     * isTestCompleted lets the caller say whether the test has finished.
     */
    fun validate(results: IDallaLinResult, isTestCompleted: Boolean): DallaLinValidationResult
}
