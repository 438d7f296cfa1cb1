/*
 * Composition local whose provides call pairs it with an overridable value.
 */
package app.compose.state

abstract class ProvidableCompositionLocal(defaultFactory: () -> Any?) : CompositionLocal(defaultFactory) {
  infix fun provides(value: Any?): ProvidedValue = ProvidedValue(this, value, true)
}
