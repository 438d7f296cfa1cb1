/*
 * Base for composition locals, holding a lazily computed default value.
 */
package app.compose.state

sealed class CompositionLocal(defaultFactory: () -> Any?) {
  private val valueHolder = LazyValue(defaultFactory)
}
