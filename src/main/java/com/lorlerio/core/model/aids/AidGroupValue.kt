/*
 * Carries a per-ear result tagged by side: left only, right only, or both. combine runs a request
 * on each carried value with its DeviceOrientation and rewraps the answers in the same shape.
 * leftValue, rightValue and values expose the contents as side-tagged pairs.
 */
package com.lorlerio.core.model.aids

import java.io.Serializable

import rx.Observable

sealed class AidGroupValue<T : Any> : Serializable {
    class left<T : Any>(val value: T) : AidGroupValue<T>() {
        override fun toString() =
            "$value (left)"
    }
    class right<T : Any>(val value: T) : AidGroupValue<T>() {
        override fun toString() =
            "$value (right)"
    }
    class both<T : Any>(val left: T, val right: T) : AidGroupValue<T>() {
        override fun toString() =
            "$left (left), $right (right)"
    }

    /**
     * For both, zip pairs the nth left answer with the nth right answer, unlike the combineLatest
     * in AidGroup.combine.
     */
    fun <R: Any> combine(request: (T, DeviceOrientation) -> Observable<R>): Observable<AidGroupValue<R>> =
        when(this) {
            is left -> request(value, DeviceOrientation.left).map<AidGroupValue<R>> { left(it) }
            is right -> request(value, DeviceOrientation.right).map<AidGroupValue<R>> { right(it) }
            is both ->
                Observable.zip(
                    request(left, DeviceOrientation.left),
                    request(right, DeviceOrientation.right)
                ) { leftValue, rightValue -> both(leftValue, rightValue) }
        }

    /**
     * Null when this value carries nothing for the left ear.
     */
    val leftValue: Pair<DeviceOrientation, T>?
        get() = when(this) {
            is left -> Pair(DeviceOrientation.left, value)
            is right -> null
            is both -> Pair(DeviceOrientation.left, left)
        }
    val rightValue: Pair<DeviceOrientation, T>?
        get() = when(this) {
            is left -> null
            is right -> Pair(DeviceOrientation.right, value)
            is both -> Pair(DeviceOrientation.right, right)
        }

    /**
     * Example: both(1, 2) gives [(left, 1), (right, 2)]; right(3) gives [(right, 3)].
     */
    val values get() = listOf(leftValue, rightValue).filterNotNull()

    override fun toString() = "AidGroupValue(left: $leftValue, right: $rightValue)"
}
