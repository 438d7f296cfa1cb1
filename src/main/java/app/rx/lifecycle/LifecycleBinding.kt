package app.rx.lifecycle

import androidx.lifecycle.LifecycleOwner
import app.lifecycle.LifecycleEvent
import app.rx.bind
import rx.Observable

/**
 * app.rx.bind under the name this package's callers use.
 */
fun <T> Observable<T>.withLifecycle(owner: LifecycleOwner, event: LifecycleEvent): Observable<T> = bind(owner, event)
