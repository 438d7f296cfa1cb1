package rxlifecycle

import androidx.lifecycle.LifecycleOwner
import app.lifecycle.LifecycleEvent
import app.rx.bind as rxBind
import rx.Observable

/**
 * app.rx.bind under the name this package's callers use.
 */
fun <T> Observable<T>.bind(owner: LifecycleOwner, event: LifecycleEvent): Observable<T> = rxBind(owner, event)
