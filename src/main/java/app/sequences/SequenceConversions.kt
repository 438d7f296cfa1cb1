package app.sequences

/**
 * Convert a Sequence into an Iterable
 */
fun <T> Sequence<T>.asIterable() =
    object : Iterable<T> {
        override fun iterator() = this@asIterable.iterator()
    }

/**
 * Convert a Sequence into a List
 */
fun <T> Sequence<T>.toList(): List<T> {
    // Zero or one element returns emptyList or listOf(element) without allocating an ArrayList.
    val iterator = iterator()
    if (!iterator.hasNext()) return emptyList()
    val element = iterator.next()
    if (!iterator.hasNext()) return listOf(element)
    val list = ArrayList<T>()
    list.add(element)
    while (iterator.hasNext())
        list.add(iterator.next())
    return list
}
