package app.layout

/** A display density with the user's font scale (DensityImpl). */
interface Density

internal fun createDensity(density: Float, fontScale: Float): Density = DensityImpl(density, fontScale)

/** Packs width into the upper 32 bits and height into the lower, as IntSize reads them. */
internal fun createIntSize(width: Int, height: Int): IntSize =
    IntSize((width.toLong() shl 32) or (height.toLong() and 0xFFFFFFFFL))
