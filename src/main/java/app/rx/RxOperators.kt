package app.rx

import rx.Observable
import com.lorlerio.core.model.legacy.TimeInterval
import rx.Scheduler
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Resubscribes up to times more after an error, waiting delay between tries on the main thread,
 * where the callers start their work. The last error is passed on.
 */
fun <T> Observable<T>.retryWithDelay(times: Int, delay: Long, unit: TimeUnit): Observable<T> {
    return retryWhen { errors ->
        errors.zipWith(Observable.range(1, times + 1)) { error, attempt -> error to attempt }
            .flatMap { (error, attempt) ->
                if (attempt > times) Observable.error<Long>(error)
                else Observable.timer(delay, unit, AndroidSchedulers.mainThread())
            }
    }
}

/**
 * Fails with error when nothing arrives within time.
 */
fun <T> Observable<T>.withTimeout(error: Throwable, time: Long, unit: TimeUnit, scheduler: Scheduler): Observable<T> {
    return timeout(time, unit, Observable.error(error), scheduler)
}

/**
 * Runs block once on the main thread after interval; unsubscribing cancels it.
 */
fun runAfter(interval: TimeInterval, block: () -> Unit): Subscription {
    return Observable.timer(interval.time, interval.timeUnit)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { block() }
}

fun <T> Observable<T>.retry(times: Int, delay: Long, unit: TimeUnit): Observable<T> = retryWithDelay(times, delay, unit)

fun <T, R> Observable<T>.mapState(func: (T) -> R): Observable<R> = map(func)
fun <T, R> Observable<T>.mapValue(func: (T) -> R): Observable<R> = map(func)
