package app.utils

import app.rx.retryWithDelay as rxRetryWithDelay
import java.util.concurrent.TimeUnit
import rx.Observable

/**
 * app.rx.retryWithDelay under the name this package's callers use.
 */
fun <T> Observable<T>.retryWithDelay(times: Int, delay: Long, unit: TimeUnit): Observable<T> = rxRetryWithDelay(times, delay, unit)
