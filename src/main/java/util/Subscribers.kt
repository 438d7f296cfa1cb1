package util

import rx.Observable
import rx.Subscription
import rx.exceptions.OnErrorNotImplementedException
import rx.lang.kotlin.subscribeBy as rxSubscribeBy

/**
 * subscribeBy of RxKotlin under the names this package's callers use.
 */
fun <T> Observable<T>.subscribeBy(onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onCompleted: () -> Unit = {}): Subscription =
    subscribe({ onNext(it) }, { onError(it) }, { onCompleted() })
fun <T : Any> Observable<T>.subscribeSafely(onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onComplete: () -> Unit = {}): Subscription =
    rxSubscribeBy(onNext, onError, onComplete)

/** Subscribes [observable] with a success and an error handler. */
fun <T : Any> launch(observable: Observable<T>, success: (T) -> Unit = {}, error: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }): Subscription =
    observable.rxSubscribeBy(success, error)
