/*
 * Timber tree that copies every log call into the Stetho console and then hands it to DebugTree's
 * normal logging. Console writes are queued on one lazily created single-thread executor, so they
 * run off the caller's thread in the order they were submitted.
 */
package app.util

import com.facebook.stetho.inspector.console.CLog
import com.facebook.stetho.inspector.protocol.module.Console
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import timber.log.Timber

/** Log tree implementation that writes to the Stetho CLog console. */
object ConsoleLogTree : Timber.DebugTree() {

    private val executor: Lazy<ExecutorService> = lazy { createExecutor() }

    fun getExecutor(): ExecutorService = executor.value

    private fun createExecutor(): ExecutorService {
        return Executors.newSingleThreadExecutor()
    }

    private fun postToConsole(
        messageLevel: Console.MessageLevel,
        message: String?
    ) {
        // The Future returned by submit is dropped, so an exception thrown by writeToConsole stays
        // inside it and is not reported.
        getExecutor().submit { writeToConsole(messageLevel, message) }
    }

    private fun writeToConsole(
        messageLevel: Console.MessageLevel,
        message: String?
    ) {
        CLog.writeToConsole(messageLevel, Console.MessageSource.OTHER, message)
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (t != null) {
            val stringWriter = StringWriter()
            t.printStackTrace(PrintWriter(stringWriter))
            // When a throwable is present, only the stack trace text is sent, at ERROR level. The
            // tag and the Timber message are left out of that console entry.
            val fullMessage = stringWriter.toString()
            postToConsole(Console.MessageLevel.ERROR, fullMessage)
        } else {
            // Priorities map as follows: ERROR and ASSERT go to ERROR, WARN to WARNING, INFO to
            // LOG, and VERBOSE or DEBUG to DEBUG. The INFO check only ever sees INFO, because
            // higher values matched earlier branches.
            val messageLevel = when {
                priority >= android.util.Log.ERROR -> Console.MessageLevel.ERROR
                priority == android.util.Log.WARN -> Console.MessageLevel.WARNING
                priority >= android.util.Log.INFO -> Console.MessageLevel.LOG
                else -> Console.MessageLevel.DEBUG
            }
            postToConsole(messageLevel, "$tag: $message")
        }
        super.log(priority, tag, message, t)
    }
}
