/*
 * Builds a timeout operator by handing OperatorTimeoutWithBase two stubs, the given observable,
 * the error and the scheduler; both stubs arm the same timer of timeout in timeUnit on the worker.
 */
package com.lorlerio.core.extensions

import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Scheduler
import rx.Subscription

class TimeoutWithErrorOperator<T>(error: Throwable,
                                  timeout: Long,
                                  timeUnit: TimeUnit,
                                  observable: Observable<out T>?,
                                  scheduler: Scheduler)
    : OperatorTimeoutWithBase<T>(
        object : OperatorTimeoutWithBase.FirstTimeoutStub<T> {
            override fun call(timeoutSubscriber: OperatorTimeoutWithBase.TimeoutSubscriber<T>, l: Long?, inner: Scheduler.Worker): Subscription {
                // Schedules onTimeout with index l once the delay passes; l must be non-null, or
                // the !! throws.
                return inner.schedule({ timeoutSubscriber.onTimeout(l!!) }, timeout, timeUnit)
            }
        },
        object : OperatorTimeoutWithBase.TimeoutStub<T> {
            // Ignores the emitted item and arms the same delay as the first stub.
            override fun call(timeoutSubscriber: OperatorTimeoutWithBase.TimeoutSubscriber<T>, l: Long?, item: T, inner: Scheduler.Worker): Subscription {
                return inner.schedule({ timeoutSubscriber.onTimeout(l!!) }, timeout, timeUnit)
            }
        },
        observable,
        error,
        scheduler
)
