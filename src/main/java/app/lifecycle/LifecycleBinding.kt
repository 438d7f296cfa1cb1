package app.lifecycle

import androidx.lifecycle.LifecycleOwner
import app.rx.bind
import rx.Observable

/**
 * app.rx.bind under the names this package's callers use.
 */
fun <T> Observable<T>.applyLifecycle(owner: LifecycleOwner, event: LifecycleEvent): Observable<T> = bind(owner, event)
fun <T> Observable<T>.bindUntil(owner: LifecycleOwner, event: LifecycleEvent): Observable<T> = bind(owner, event)
