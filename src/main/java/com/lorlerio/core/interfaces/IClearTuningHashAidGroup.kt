/*
 * Narrows the group's aids to ones that can write a tuning hash, and clears the hashes for the
 * given fittings.
 */
package com.lorlerio.core.interfaces

import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.fittings.Fitting
import rx.Observable

interface IClearTuningHashAidGroup : IAidGroup<ITuningHashWriteAid> {
    override fun aidsFor(orientation: Orientation): List<ITuningHashWriteAid>
    fun clearTuningHashes(fittings: List<Fitting>): Observable<Unit>
}
