/*
 * Runs interceptors in list order. Each proceed hands the current interceptor a new chain pointing
 * one step further, and an interceptor that returns without proceeding ends the run.
 */
package app.view.inflate

import app.view.inflate.Interceptor
import app.view.inflate.InflateRequest
import app.view.inflate.Response

class RealInterceptorChain(
    private val interceptors:List<Interceptor>,
    private val index: Int,
    override val request: InflateRequest,
) : Interceptor.Chain {
    override fun proceed(request: InflateRequest): Response {
        // The last interceptor must answer without proceeding; proceeding past it throws
        // AssertionError.
        if (index >= interceptors.size) {
            throw AssertionError("no interceptors added to the chain")
        }

        val next = RealInterceptorChain(
            interceptors = interceptors,
            index = index + 1,
            request = request
        )
        val interceptor = interceptors[index]
        return interceptor.intercept(next)
    }
}
