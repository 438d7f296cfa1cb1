/*
 * Ends the inflation chain without calling proceed. It asks the request's fallback creator for the
 * view and wraps whatever comes back in a Response.
 */
package app.view.inflate

import app.view.inflate.Interceptor
import app.view.inflate.Response

class ViewInflationInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request
        val inflatedView = originalRequest.fallbackViewCreator.onCreateView(
            originalRequest.parent,
            originalRequest.name,
            originalRequest.context,
            originalRequest.attributeSet
        )

        return Response(
            inflatedView,
            inflatedView?.javaClass?.name ?: originalRequest.name,
            originalRequest.context,
            originalRequest.attributeSet
        )
    }
}
