/*
 * Delegates S3.a_2 to a SettableFuture, which setResult completes. A callback given to job cancels
 * the future on CancellationException, fails it otherwise, and on a null error requires setResult
 * to have already run.
 */
package work.futures

import androidx.work.impl.utils.futures.SettableFuture
import w6.t0_2
import java.util.concurrent.CancellationException

class JobFuture<R>(
    private val job: t0_2,
    private val future: SettableFuture<R> = SettableFuture.create(),
) : S3.a_2<R> by future {
    init {
        job.r0 { error ->
            if (error == null) require(future.isDone)
            else if (error is CancellationException) {
                future.cancel(true)
            } else {
                future.setException(error.cause ?: error)
            }
        }
    }

    fun setResult(value: R) {
        future.set(value)
    }
}
