/*
 * Holds a shared dispatcher built on an asynchronous main-looper handler and creates handlers
 * through reflection. The Handler.createAsync method is used on Android P and later, and a hidden
 * constructor on earlier versions.
 */
package ui.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object UiDispatchers {
    /**
     * Any exception thrown while building the dispatcher leaves this null instead of failing class
     * initialization.
     */
    @JvmField
    val instance: UiDispatcherBase? = runCatching { AndroidUiDispatcher(createHandler(Looper.getMainLooper(), true)) }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    // Creates an asynchronous handler where the platform allows it, falling back to a plain one.
    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean) = when {
        !async -> Handler(looper)
        // createAsync is a static method, so invoke receives null as its target.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        else -> try {
            // The trailing true asks for asynchronous messages. If this constructor is absent, a
            // synchronous handler is returned.
            Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType).newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            Handler(looper)
        }
    }

}
