/*
 * Three Observable extensions with identical behaviour, each forwarding its handlers to RxKotlin's
 * subscribeBy and returning the Subscription to unsubscribe with, plus an object that calls the
 * last of them.
 */
package extensions

import rx.Observable
import rx.Subscription
import rx.exceptions.OnErrorNotImplementedException
import rx.lang.kotlin.subscribeBy as rxSubscribeBy

/**
 * subscribeBy of RxKotlin under the names this package's callers use.
 */
fun <T : Any> Observable<T>.subscribeBy(onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onCompleted: () -> Unit = {}): Subscription =
    rxSubscribeBy(onNext, onError, onCompleted)
/**
 * With no onError given, a stream error is thrown as OnErrorNotImplementedException rather than
 * ignored.
 */
fun <T : Any> Observable<T>.subscribeNext(onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onCompleted: () -> Unit = {}): Subscription =
    rxSubscribeBy(onNext, onError, onCompleted)
fun <T : Any> Observable<T>.subscribeWithHandlers(onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onCompleted: () -> Unit = {}): Subscription =
    rxSubscribeBy(onNext, onError, onCompleted)

/** subscribeWithHandlers called on an object with the stream as its first argument. */
object ObservableExtensions {
    // Forwards to the extension with its handlers unchanged, so the defaults and behaviour match.
    fun <T : Any> subscribeWithHandlers(observable: Observable<T>, onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onCompleted: () -> Unit = {}): Subscription =
        observable.subscribeWithHandlers(onNext, onError, onCompleted)
}
