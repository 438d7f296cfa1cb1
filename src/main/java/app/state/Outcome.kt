/*
 * Either a failure carrying its cause and Variant, or blocked with only its Variant.
 */
package app.state

sealed class Outcome {
    class Failure(val error: Throwable, val type: Variant) : Outcome()
    class Blocked(val type: Variant) : Outcome()
}
