package app.codec

/**
 * Turns profile values into the single bytes of an aid profile.
 */
object CodecTables {
    /**
     * Each value as one byte (its low 8 bits).
     */
    fun encode(values: List<Int>): List<UByte> = values.map { it.toUByte() }

    /**
     * The limit of one MPO band: its lowest value, so no channel of the band goes above it.
     */
    fun indexFor(values: List<Number>): Int = values.minOf { it.toInt() }
}
