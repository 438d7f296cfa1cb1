package lifecyclebinding

import androidx.lifecycle.LifecycleOwner
import app.lifecycle.LifecycleEvent
import app.rx.bind as rxBind
import rx.Observable

/**
 * app.rx.bind under the name this package's callers use.
 */
fun <T> Observable<T>.bind(owner: LifecycleOwner, event: LifecycleEvent): Observable<T> = rxBind(owner, event)

/** The same binding, called on an object with the stream as its first argument. */
object LifecycleBinding {
    fun <T> bind(observable: Observable<T>, owner: LifecycleOwner, event: LifecycleEvent): Observable<T> =
        observable.rxBind(owner, event)
}
