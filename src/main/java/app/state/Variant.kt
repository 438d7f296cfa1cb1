/*
 * Each Variant is also an Option and therefore Serializable; readResolve keeps every variant a
 * single instance.
 */
package app.state

sealed class Variant : Option() {
    object Alpha : Variant() {
        private fun readResolve(): Any = Alpha
    }
    object Beta : Variant() {
        private fun readResolve(): Any = Beta
    }
    object Gamma : Variant() {
        private fun readResolve(): Any = Gamma
    }
}
