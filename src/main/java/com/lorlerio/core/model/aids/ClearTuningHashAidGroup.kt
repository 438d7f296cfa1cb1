/*
 * Clears tuning hashes on those aids in the group whose side appears in a list of fittings.
 * clearTuningHashes checks each present aid against the fittings. It then concatenates the
 * matching clear requests, left before right.
 */
package com.lorlerio.core.model.aids

import com.lorlerio.core.interfaces.IClearTuningHashAidGroup
import com.lorlerio.core.interfaces.ITuningHashWriteAid
import com.lorlerio.core.model.fittings.Fitting

import rx.Observable

class ClearTuningHashAidGroup(
    override val orientation: Orientation,
    override val left: ITuningHashWriteAid? = null,
    override val right: ITuningHashWriteAid? = null
) : com.lorlerio.core.model.aids.AidGroup<ITuningHashWriteAid>(orientation, left, right),
    IClearTuningHashAidGroup {

    override fun aidsFor(orientation: Orientation): List<ITuningHashWriteAid> {
        return super.aidsFor(orientation).map { it as ITuningHashWriteAid }
    }

    private fun aidNeedsClearing(fittings: List<Fitting>, orientation: DeviceOrientation): Boolean =
        fittings.find { it.orientation() == orientation } != null

    /**
     * Reads the left and right fields directly, so the group's orientation does not limit which
     * aids are cleared.
     */
    override fun clearTuningHashes(fittings: List<Fitting>): Observable<Unit> {
        val requests = mutableListOf<Observable<Unit>>()
        left?.let {
            if (aidNeedsClearing(fittings, DeviceOrientation.left)) {
                requests.add(it.clearTuningHashes())
            }
        }
        right?.let {
            if (aidNeedsClearing(fittings, DeviceOrientation.right)) {
                requests.add(it.clearTuningHashes())
            }
        }
        // concat subscribes to the right request only after the left one completes.
        return Observable.concat(requests)
    }
}
