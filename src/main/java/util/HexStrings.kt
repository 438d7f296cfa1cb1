package util

/**
 * Two hex digits per byte, e.g. "ff00" gives [-1, 0]. An odd length or a non-hex digit throws.
 */
fun String.hex2bytes(): ByteArray {
    require(length % 2 == 0) { "Hex string needs an even length: $this" }
    return ByteArray(length / 2) { i -> substring(2 * i, 2 * i + 2).toInt(16).toByte() }
}
