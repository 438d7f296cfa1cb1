/*
 * Forwards app.rx.withTimeout as this package's withTimeout extension.
 */
package rxutils

import app.rx.withTimeout as rxWithTimeout
import rx.Observable
import rx.Scheduler
import java.util.concurrent.TimeUnit

/**
 * Arguments pass through unchanged and in order.
 */
fun <T> Observable<T>.withTimeout(error: Throwable, time: Long, unit: TimeUnit, scheduler: Scheduler): Observable<T> =
    rxWithTimeout(error, time, unit, scheduler)
