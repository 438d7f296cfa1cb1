package com.lorlerio.core.interfaces

import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Program
import rx.Observable

/**
 * The aids of one or both ears; requests run on each aid of the group.
 */
interface IAidGroup<out AidType : IAid> {
    val orientation: Orientation
    val left: AidType?
    val right: AidType?

    fun aidsFor(orientation: Orientation): List<IAid>
    fun <T : Any> combine(request: (AidType) -> Observable<T>): Observable<AidGroupValue<T>>
    fun <T : Any> leftEar(request: (AidType) -> Observable<T>): Observable<AidGroupValue<T>>
    fun <T : Any> rightEar(request: (AidType) -> Observable<T>): Observable<AidGroupValue<T>>
    fun setProgram(program: Program): Observable<Void?>
}
