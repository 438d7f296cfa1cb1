package com.lorlerio.core.model.legacy

/**
 * An unsigned byte (0..255) as the aid's characteristics carry it. Any Int given is kept to its
 * low 8 bits, so -1 becomes 255 and 0x1A2B becomes 0x2B.
 */
class UByte(value: Int) {
    private val value: Int = value and 0xFF

    fun toInt(): Int = value

    fun toByte(): Byte = value.toByte()

    /**
     * The high nibble first, then the low nibble: 0xA5 gives (0x0A, 0x05).
     */
    val nibbles: Pair<UByte, UByte>
        get() = Pair(UByte(value shr 4), UByte(value and 0x0F))

    override fun equals(other: Any?): Boolean = other is UByte && other.value == value

    override fun hashCode(): Int = value

    override fun toString(): String = value.toString()

    companion object {
        fun fromInt(value: Int): UByte = UByte(value)

        fun fromByte(value: Byte): UByte = UByte(value.toInt())

        /**
         * The inverse of [nibbles]: high nibble first.
         */
        fun fromNibbles(high: UByte, low: UByte): UByte = UByte(((high.value and 0x0F) shl 4) or (low.value and 0x0F))

        /**
         * Joins a high and a low byte into one 16-bit value: (0x01, 0x5E) gives 350.
         */
        fun fromBytes(high: UByte, low: UByte): Int = (high.value shl 8) or low.value

        /**
         * Splits a 16-bit word high byte first, as the words are summed in the audion8 checksum.
         */
        fun twoBytesFrom16BitWord(word: Short): List<UByte> =
            listOf(UByte(word.toInt() shr 8), UByte(word.toInt()))

        /**
         * The low 32 bits of the value as four bytes, most significant first.
         */
        fun longTo32BitByteArray(value: Long): List<UByte> =
            listOf(24, 16, 8, 0).map { shift -> UByte((value shr shift).toInt()) }
    }
}
