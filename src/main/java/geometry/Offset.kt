package geometry

/**
 * This represents a x: Float (horizontal) and y: Float (vertical) values.
 */
@JvmInline
public value class Offset(
    /**
     * The packed value of x: Float, and y: Float coordinates
     */
    public val packedValue: Long
) {
    /**
     * The horizontal component of the coordinate, stored in the upper 32 bits.
     */
    public val x: Float
        get() {
            // Checking the raw bits of Unspecified, which packs NaN on both axes, makes either
            // getter throw for Unspecified rather than return NaN.
            check(packedValue != Unspecified.packedValue) { "Offset is unspecified" }
            // shr sign-extends, but toInt keeps only the low 32 bits, which were the upper half,
            // so the sign fill never reaches the float.
            return Float.fromBits((packedValue shr 32).toInt())
        }

    /**
     * The vertical component of the coordinate, stored in the lower 32 bits.
     */
    public val y: Float
        get() {
            check(packedValue != Unspecified.packedValue) { "Offset is unspecified" }
            // The mask keeps the low 32 bits, so the bits of x never reach y.
            return Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())
        }

    public companion object {
        /**
         * The point at the origin.
         */
        public val Zero: Offset = Offset(packFloats(0.0f, 0.0f))

        /**
         * A point at positive infinity on both axes.
         */
        public val Infinite: Offset = Offset(
            packFloats(
                Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY
            )
        )

        /**
         * A point representing an unset value.
         */
        public val Unspecified: Offset = Offset(packFloats(Float.NaN, Float.NaN))
    }
}
