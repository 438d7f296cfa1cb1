/*
 * Pairs a composition local with a value and an override flag.
 */
package app.compose.state

class ProvidedValue(
  private val compositionLocal: CompositionLocal,
  private val value: Any?,
  private val canOverride: Boolean,
) {
}
