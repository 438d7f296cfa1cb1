package app.enums

/** The entries of an enum class, as a list in declaration order (EnumEntriesList). */
interface EnumEntries<E : Enum<E>> : List<E>
