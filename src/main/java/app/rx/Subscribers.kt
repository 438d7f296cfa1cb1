/*
 * The first function passes its callbacks straight to subscribe, and the others pass them to
 * RxKotlin's subscribeBy. Each omitted callback does nothing, except onError, whose default throws
 * OnErrorNotImplementedException so that an unhandled error is not silently dropped.
 */
package app.rx

import rx.Observable
import rx.Subscription
import rx.exceptions.OnErrorNotImplementedException
import rx.lang.kotlin.subscribeBy as rxSubscribeBy

/**
 * subscribeBy of RxKotlin under the names this package's callers use.
 */
fun <T> Observable<T>.subscribeBy(onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onCompleted: () -> Unit = {}): Subscription =
    subscribe({ onNext(it) }, { onError(it) }, { onCompleted() })
/**
 * These five functions behave alike; unlike subscribeBy, they require a non-null element type, T :
 * Any.
 */
fun <T : Any> Observable<T>.subscribeCallbacks(onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onCompleted: () -> Unit = {}): Subscription =
    rxSubscribeBy(onNext, onError, onCompleted)
fun <T : Any> Observable<T>.subscribeResult(onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onCompleted: () -> Unit = {}): Subscription =
    rxSubscribeBy(onNext, onError, onCompleted)
fun <T : Any> Observable<T>.subscribeSafely(onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onCompleted: () -> Unit = {}): Subscription =
    rxSubscribeBy(onNext, onError, onCompleted)
fun <T : Any> Observable<T>.subscribeTo(onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onCompleted: () -> Unit = {}): Subscription =
    rxSubscribeBy(onNext, onError, onCompleted)
fun <T : Any> Observable<T>.subscribeWithDefaults(onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onCompleted: () -> Unit = {}): Subscription =
    rxSubscribeBy(onNext, onError, onCompleted)
