/*
 * Presents a fixed array of enum constants as a read-only list, and finds each constant by its
 * ordinal instead of scanning the array.
 */
package app.enums

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) :
    AbstractList<T>(), EnumEntries<T>, Serializable {

    override val size: Int get() = entries.size

    // Item retrieval

    override fun contains(element: T): Boolean = element.ordinal in entries.indices && entries[element.ordinal] === element
    /**
     * A constant counts as present only if its ordinal is a valid index and the array holds that
     * same instance there.
     */
    override fun indexOf(element: T): Int = if (element.ordinal in entries.indices && entries[element.ordinal] === element) element.ordinal else -1
    override fun lastIndexOf(element: T): Int = indexOf(element)

    override fun get(index: Int): T {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("Index $index is out of bounds for size ${entries.size}")
        }
        return entries[index]
    }
}
