package app.view.inflate

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** Creates the view of that name, or null (ReflectiveViewFactory). */
interface ViewFactory {
    fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet?): View?
}

/** One step of a view inflation: it answers the chain's request, or hands it on with proceed. */
interface Interceptor {
    fun intercept(chain: Chain): Response

    interface Chain {
        val request: InflateRequest

        fun proceed(request: InflateRequest): Response
    }
}

/** The view an inflation made (or null), with the name, context and attributes it was made for. */
data class Response(
    val view: View?,
    val name: String,
    val context: Context,
    val attrs: AttributeSet?
)
