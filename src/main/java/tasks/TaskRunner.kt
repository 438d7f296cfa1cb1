package tasks

import android.os.Handler
import android.os.Looper

/**
 * Runs work handed over from background threads on the main thread, in the order it was given.
 */
object TaskRunner {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun execute(task: () -> Unit) {
        handler.post(task)
    }
}
