/*
 * Holds density and font scale as a Density with value equality.
 */
package app.layout

internal data class DensityImpl(
    val density: Float, val fontScale: Float) : Density {}
