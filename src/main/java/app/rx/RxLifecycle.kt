package app.rx

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.lifecycle.LifecycleEvent
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * Ends the subscription when owner (an activity or a fragment) reaches event, or is destroyed.
 * The owner's lifecycle is observed on the main thread.
 */
fun <T> Observable<T>.bind(owner: LifecycleOwner, event: LifecycleEvent): Observable<T> {
    val until = Observable.create<LifecycleEvent> { subscriber ->
        val lifecycle = owner.lifecycle
        val observer = LifecycleEventObserver { _, e ->
            if (e == event.event || e == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) {
                subscriber.onNext(event)
                subscriber.onCompleted()
            }
        }
        lifecycle.addObserver(observer)
        subscriber.add(rx.subscriptions.Subscriptions.create {
            AndroidSchedulers.mainThread().createWorker().schedule { lifecycle.removeObserver(observer) }
        })
    }.subscribeOn(AndroidSchedulers.mainThread())
    return takeUntil(until)
}

fun <T> Observable<T>.bindUntilEvent(owner: LifecycleOwner, event: LifecycleEvent): Observable<T> = bind(owner, event)
