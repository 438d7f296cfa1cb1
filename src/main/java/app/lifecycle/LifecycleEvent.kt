package app.lifecycle

import androidx.lifecycle.Lifecycle

/**
 * The lifecycle events a subscription can be bound to (see app.rx.bind).
 */
enum class LifecycleEvent(val event: Lifecycle.Event) {
    PAUSE(Lifecycle.Event.ON_PAUSE),
    STOP(Lifecycle.Event.ON_STOP),
    DESTROY(Lifecycle.Event.ON_DESTROY)
}
