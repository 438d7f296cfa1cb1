/*
 * Guards a named lock file at two levels: every FileLock for the same path shares one in-process
 * ReentrantLock from the companion map, which orders threads, and when the lock is exclusive it
 * also holds an OS lock on the file through a FileChannel, which orders processes. Calls must pair
 * lock then unlock on the same thread, as ReentrantLock requires.
 */
package app.filelock

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class FileLock(name: String, lockDir: File, private val exclusive: Boolean) {
    private val lockFile: File = File(lockDir, "$name.lck")
    /**
     * Looked up by absolute path, so two instances naming the same file in one process block each
     * other.
     */
    private val handle: Lock = getLock(lockFile.absolutePath)
    private var channel: FileChannel? = null

    fun lock(locked: Boolean = exclusive) {
        handle.lock()
        if (locked) {
            try {
                lockFile.parentFile?.mkdirs()
                val lockChannel = FileOutputStream(lockFile).channel
                try {
                    // Blocks until no other process holds the file; on failure the channel is
                    // closed before rethrowing so the stream is not left open.
                    lockChannel.lock()
                } catch (e: IOException) {
                    lockChannel.close()
                    throw e
                }
                channel = lockChannel
            } catch (e: IOException) {
                // If the file cannot be opened or locked, only the in-process lock is held and the
                // call still returns normally.
                channel = null
            }
        }
    }

    fun unlock() {
        try {
            channel?.close()
        } catch (e: IOException) {
            // ignored
        }

        handle.unlock()
    }

    companion object {
        private val lockMap = HashMap<String, Lock>()

        private fun getLock(file: String): Lock {
            // HashMap is not thread-safe, so getOrPut runs under this monitor and each path gets
            // exactly one lock.
            synchronized(lockMap) {
                return lockMap.getOrPut(file) { ReentrantLock() }
            }
        }
    }
}
