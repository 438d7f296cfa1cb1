package utils

import app.rx.retryWithDelay
import java.util.concurrent.TimeUnit
import rx.Observable

/**
 * app.rx.retryWithDelay under the name this package's callers use.
 */
fun <T> Observable<T>.retryWithBackoff(times: Int, delay: Long, unit: TimeUnit): Observable<T> = retryWithDelay(times, delay, unit)
