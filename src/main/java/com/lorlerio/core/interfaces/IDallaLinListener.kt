/*
 * Declares what a listener receives during a DallaLin test: each finished ToneTesterResult,
 * errors, progress as a Percentage and each Tone to send.
 */
package com.lorlerio.core.interfaces

import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.dallalin.element.ToneTesterResult
import com.lorlerio.core.model.legacy.Percentage

interface IDallaLinListener {
    fun completeFrequency(result: ToneTesterResult)
    fun error(error: Throwable)
    fun onProgressUpdate(percentage: Percentage)
    fun sendTone(tone: Tone)
}
