/*
 * Builds a not-yet-started continuation that, once resumed, calls a suspending function value with
 * a receiver and reports its outcome to a completion continuation. It uses internal coroutine
 * classes, which is why the invisible-member suppression is needed. Compiled suspend lambdas are
 * created through their own state machine, while other function values get a small hand-written
 * two-state one. interceptedContinuation returns the dispatcher-wrapped form for ContinuationImpl
 * instances and the continuation itself otherwise.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

internal fun <R, T> createCoroutineFrom(
    f: Function2<R, Continuation<T>, Any?>,
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    // Debug probes may wrap the completion here; shadowing the parameter makes every later use
    // take the probed one.
    val completion = probeCoroutineCreated(completion)
    // Compiled suspend lambdas extend BaseContinuationImpl, so their create already binds receiver
    // and completion.
    return if (f is BaseContinuationImpl)
        f.create(receiver, completion)
    else {
        val context = completion.context
        // The block runs on the first resume; a second resume only hands back the result
        if (context === EmptyCoroutineContext)
            // RestrictedContinuationImpl accepts only an empty context, so it is chosen here and
            // ContinuationImpl for every other context.
            object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        // A failure passed to the first resume is rethrown before f runs; if f
                        // returns COROUTINE_SUSPENDED the machine waits in state 1.
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (f as Function2<R, Continuation<Any?>, Any?>)(receiver, this)
                        }
                        // The value f later resumes with is returned, and the base class passes it
                        // on to completion.
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> throw IllegalStateException("This coroutine had already completed")
                    }
            }
        else
            object : ContinuationImpl(completion as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (f as Function2<R, Continuation<Any?>, Any?>)(receiver, this)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> throw IllegalStateException("This coroutine had already completed")
                    }
            }
    }
}

/**
 * Continuations that are not ContinuationImpl, including restricted ones, have no interceptor
 * cache and come back unchanged.
 */
internal fun <T> Continuation<T>.interceptedContinuation(): Continuation<T> =
    (this as? ContinuationImpl)?.intercepted() ?: this
