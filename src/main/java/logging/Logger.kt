package logging

import timber.log.Timber

/**
 * The app's log, written through Timber to every tree that was added.
 */
object Logger {
    fun addTree(tree: Timber.Tree) {
        Timber.plant(tree)
    }

    fun log(message: String?) {
        Timber.d(message)
    }

    fun warn(message: String?) {
        Timber.w(message)
    }

    fun error(message: String?) {
        Timber.e(message)
    }

    fun logError(tag: String, error: Throwable) {
        Timber.tag(tag).e(error)
    }
}
