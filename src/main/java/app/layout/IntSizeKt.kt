package app.layout

// Width is stored in the upper 32 bits, height in the lower 32 bits
@JvmInline
public value class IntSize(val packedValue: Long) {
    public val width: Int
        get() {
            return (packedValue shr 32).toInt()
        }

    public val height: Int
        get() {
            // Keeps the low 32 bits, so width 3 and height 5 pack as 0x0000000300000005.
            return (packedValue and 4294967295L).toInt()
        }

    public companion object {
        private val Zero: IntSize = createIntSize(0, 0)
    }
}
