/*
 * Declares callbacks for a DallaLin run: a finished Audiogram, errors, progress as a Percentage,
 * and requests to play a Tone, answered with an Observable<Unit>.
 */
package com.lorlerio.core.interfaces

import com.lorlerio.core.model.dallalin.element.Audiogram
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.legacy.Percentage
import rx.Observable

interface IDallaLinDelegate {
    fun onComplete(result: Audiogram)
    fun onError(error: Throwable)
    fun onShouldPlayTone(tone: Tone): Observable<Unit>
    fun onUpdatedProgress(percentage: Percentage)
}
