/*
 * Two names for RxKotlin's subscribeBy with optional callbacks; without an error handler, an error
 * is rethrown as OnErrorNotImplementedException.
 */
package utils

import rx.Observable
import rx.Subscription
import rx.exceptions.OnErrorNotImplementedException
import rx.lang.kotlin.subscribeBy

/**
 * subscribeBy of RxKotlin under the names this package's callers use.
 */
fun <T : Any> Observable<T>.subscribeSafely(onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onCompleted: () -> Unit = {}): Subscription =
    subscribeBy(onNext, onError, onCompleted)
/**
 * Same as subscribeSafely; only the parameter names differ, which matters to callers that pass
 * named arguments.
 */
fun <T : Any> Observable<T>.subscribeWithCallbacks(onNext: (T) -> Unit = {}, doOnError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, doOnCompleted: () -> Unit = {}): Subscription =
    subscribeBy(onNext, doOnError, doOnCompleted)
