package observables

import com.lorlerio.core.errors.CoreError
import com.lorlerio.core.errors.CoreErrorReason
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Scheduler

/**
 * Fails with the given error when no item comes within the timeout, counted from the
 * subscription and again after each item.
 */
fun <T> Observable<T>.timeoutWithError(error: Throwable,
                                       timeout: Long,
                                       timeUnit: TimeUnit,
                                       scheduler: Scheduler): Observable<T> =
    timeout(timeout, timeUnit, Observable.error<T>(error), scheduler)

/**
 * Any failure is reported as a CoreError with this reason, keeping the failure as its original
 * error.
 */
fun <T> Observable<T>.withReason(reason: CoreErrorReason): Observable<T> =
    onErrorResumeNext { Observable.error<T>(CoreError(reason, it)) }
