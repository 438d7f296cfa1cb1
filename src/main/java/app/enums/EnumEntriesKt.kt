package app.enums

/**
 * Wraps the given enum constants in an [EnumEntries] list.
 */
fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> {
    // The returned list indexes entries in the order of the given array.
    return EnumEntriesList(entries)
}
