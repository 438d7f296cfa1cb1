/*
 * Holds up to one aid per ear, plus an orientation that says which ears a request targets, and
 * routes requests to them. aidsFor picks the aids present for an orientation. combine, leftEar and
 * rightEar run a caller-supplied request on each aid and wrap the answers in AidGroupValue, tagged
 * by side. setProgram sends one write to every addressed aid and waits for all of them.
 */
package com.lorlerio.core.model.aids

import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IAidGroup

import rx.Observable

open class AidGroup<AidType : IAid>(
    override val orientation: Orientation,
    override val left: AidType? = null,
    override val right: AidType? = null
) : IAidGroup<AidType> {
    /**
     * Missing sides are dropped, so an orientation of both with only a right aid yields a
     * one-element list.
     */
    override fun aidsFor(orientation: Orientation): List<IAid> {
        return when(orientation) {
            Orientation.leftEar -> listOf(left)
            Orientation.rightEar -> listOf(right)
            Orientation.both -> listOf(left, right)
        }.filterNotNull()
    }

    override fun <T : Any> combine(request: (AidType) -> Observable<T>): Observable<AidGroupValue<T>> =
        when(orientation) {
            Orientation.leftEar -> {
                if (left == null) {
                    Observable.never()
                } else {
                    request(left as AidType).map<AidGroupValue<T>> { AidGroupValue.left(it) }
                }
            }
            Orientation.rightEar -> {
                if (right == null) {
                    Observable.never()
                } else {
                    request(right as AidType).map<AidGroupValue<T>> { AidGroupValue.right(it) }
                }
            }
            Orientation.both -> {
                // For both, if either side is missing the result is never, which emits nothing and
                // never completes, rather than a one-sided value.
                if (left == null) {
                    Observable.never()
                } else if (right == null) {
                    Observable.never()
                } else {
                    // combineLatest emits once both sides have answered, then again whenever
                    // either side emits, pairing the newest values.
                    Observable.combineLatest(request(left as AidType), request(right as AidType)) { leftValue, rightValue ->
                        AidGroupValue.both(leftValue, rightValue)
                    }
                }
            }
        }

    /**
     * Targets the left aid whatever the group's orientation is.
     */
    override fun <T : Any> leftEar(request: (AidType) -> Observable<T>): Observable<AidGroupValue<T>> =
        if (left == null) {
            Observable.never<AidGroupValue<T>>()
        } else {
            request(left as AidType).map<AidGroupValue<T>> { AidGroupValue.left(it) }
        }

    override fun <T : Any> rightEar(request: (AidType) -> Observable<T>): Observable<AidGroupValue<T>> =
        if (right == null) {
            Observable.never<AidGroupValue<T>>()
        } else {
            request(right as AidType).map<AidGroupValue<T>> { AidGroupValue.right(it) }
        }

    // Waits until every addressed aid has answered, then emits a single null.
    override fun setProgram(program: Program): Observable<Void?> =
        Observable.zip(aidsFor(orientation).map { it.setProgram(program) }) { it }.map<Void?> { null }
}
