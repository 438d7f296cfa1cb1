/*
 * Three names for one call: each extension passes its callbacks unchanged and in order to
 * RxKotlin's subscribeBy, then returns that Subscription. Unsubscribing it stops later callbacks.
 */
package app.util

import rx.Observable
import rx.Subscription
import rx.exceptions.OnErrorNotImplementedException
import rx.lang.kotlin.subscribeBy as rxSubscribeBy

/**
 * subscribeBy of RxKotlin under the names this package's callers use.
 */
fun <T : Any> Observable<T>.safeSubscribe(onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onCompleted: () -> Unit = {}): Subscription =
    rxSubscribeBy(onNext, onError, onCompleted)
/**
 * Despite its name, onSuccess runs once for each emitted item. When onError is left out, an error
 * is rethrown as OnErrorNotImplementedException.
 */
fun <T : Any> Observable<T>.subscribeBy(onSuccess: (T) -> Unit = {}, onError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onCompleted: () -> Unit = {}): Subscription =
    rxSubscribeBy(onSuccess, onError, onCompleted)
fun <T : Any> Observable<T>.subscribeWithHandlers(successHandler: (T) -> Unit = {}, errorHandler: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onCompleted: () -> Unit = {}): Subscription =
    rxSubscribeBy(successHandler, errorHandler, onCompleted)
