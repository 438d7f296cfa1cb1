package app.stream

import java.io.FilterInputStream
import java.io.InputStream

/**
 * The byte stream an archive is read from.
 */
class ArchiveSourceStream(source: InputStream) : FilterInputStream(source)
