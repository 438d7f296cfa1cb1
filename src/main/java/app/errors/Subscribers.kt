package app.errors

import rx.Observable
import rx.Subscription
import rx.exceptions.OnErrorNotImplementedException

/**
 * Subscribes with the given handlers, as RxKotlin's subscribeBy does, under the name and argument
 * names this package's callers use; the items may be null.
 */
fun <T> Observable<T>.subscribeSafely(onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = { throw OnErrorNotImplementedException(it) }, onComplete: () -> Unit = {}): Subscription =
    subscribe({ onNext(it) }, { onError(it) }, { onComplete() })
