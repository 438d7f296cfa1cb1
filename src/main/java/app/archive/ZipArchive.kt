package app.archive

import java.io.Closeable
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * Reads a ZIP archive entry by entry: nextEntry moves to the next file, readBytes reads the
 * content of the current one.
 */
class ZipArchive(source: InputStream) : Closeable {
    private val zip = ZipInputStream(source)

    fun nextEntry(): Entry? = zip.nextEntry?.let { Entry(it.name) }

    fun readBytes(): ByteArray = zip.readBytes()

    override fun close() = zip.close()

    inner class Entry(val name: String) {
        fun closeEntry() = zip.closeEntry()
    }
}
