package chunking

/**
 * Splits a list into consecutive pieces of at most [size] elements; the last may be shorter.
 */
object ListChunker {
    fun split(list: List<*>, size: Int): List<List<*>> = list.chunked(size)
}
