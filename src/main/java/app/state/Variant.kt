package app.state

/**
 * A Variant is also an Option, so it can be passed wherever an Option is expected.
 */
sealed class Variant : Option() {
    object Alpha : Variant()
    object Beta : Variant()
    object Gamma : Variant()
}
