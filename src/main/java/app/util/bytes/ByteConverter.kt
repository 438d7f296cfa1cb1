/*
 * Splits a Short into its low and high bytes, and joins two bytes back into an Int with the first
 * byte as the high half.
 */
package app.util.bytes

import com.lorlerio.core.model.legacy.UByte

abstract class ByteConverter {
    companion object {
        fun lowByte(s: Short): UByte = UByte(s.toInt() and 0xFF)
        fun highByte(s: Short): UByte = UByte(s.toInt() shr 8)
        fun combineBytes(b: Byte, b1: Byte): Int {
            return (UByte.fromByte(b).toInt() shl 8) + UByte.fromByte(b1).toInt()
        }
        fun bytesToInt(b: Byte, b1: Byte): Int = combineBytes(b, b1)
    }
}
