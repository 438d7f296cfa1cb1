/*
 * Runs suspending blocks straight on the caller's thread, without a dispatcher, until their first
 * suspension, and routes the outcome either to a completion continuation or back to the caller.
 * The two extensions on suspend (R) -> T resume the completion themselves when the block returns
 * at once or throws. The cancellable one also sets the completion's thread context around that
 * first run. The ScopeCoroutine variant instead completes the scope coroutine itself and returns
 * the value or COROUTINE_SUSPENDED. The suppressed checks let the code reach internal
 * kotlinx.coroutines members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

fun <R, T> (suspend (R) -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>
) {
    val probedContext = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The completion's thread-context elements are set for the synchronous first run, and the
        // finally restores them even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, probedContext)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (exception: Throwable) {
        probedContext.resumeWithException(exception)
        return
    }
    // Any other result means the block finished without suspending, so nothing else would resume
    // the completion; this call delivers it.
    if (result !== COROUTINE_SUSPENDED) {
        probedContext.resume(result as T)
    }
}

fun <R, T> (suspend (R) -> T).startCoroutineUndispatched(
    receiver: R, completion: Continuation<T>
) {
    val probedContext = probeCoroutineCreated(completion)
    val result = try {
        startCoroutineUninterceptedOrReturn(receiver, probedContext)
    } catch (exception: Throwable) {
        probedContext.resumeWithException(exception)
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        probedContext.resume(result as T)
    }
}

fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (t: Throwable) {
        // A throw becomes an exceptional state, so it goes through makeCompletingOnce like a
        // normal result.
        CompletedExceptionally(t)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // complete the coroutine with the result; it stays suspended while children are still running
    val resume = this.makeCompletingOnce(result)
    // Still-running children make the caller see a suspension; the result is delivered later.
    if (resume === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    } else {
        if (resume is CompletedExceptionally) throw resume.cause
        return resume.unboxState()
    }
}
