package geometry

/** Packs two floats into one Long: the first in the upper 32 bits, the second in the lower. */
internal fun packFloats(val1: Float, val2: Float): Long =
    (val1.toRawBits().toLong() shl 32) or (val2.toRawBits().toLong() and 0xFFFFFFFFL)
