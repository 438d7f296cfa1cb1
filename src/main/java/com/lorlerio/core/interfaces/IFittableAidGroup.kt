/*
 * Declares a group of fittable aids that lists its aids per orientation and applies fittings in a
 * program, either as a list or as one fitting for one side.
 */
package com.lorlerio.core.interfaces

import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.fittings.Fitting
import rx.Observable

interface IFittableAidGroup : IAidGroup<IFittableAid> {
    override fun aidsFor(orientation: Orientation): List<IAdvancedAudioAid>
    fun fit(fittings: List<Fitting>, program: Program): Observable<Unit>
    fun fit(deviceOrientation: DeviceOrientation, fitting: Fitting, program: Program): Observable<Unit>
}
