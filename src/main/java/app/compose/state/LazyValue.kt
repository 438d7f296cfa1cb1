/*
 * Computes the producer's value once, on first read, and caches it.
 */
package app.compose.state

class LazyValue(valueProducer: () -> Any?): ValueProvider {
  private val lazyValue = lazy(valueProducer)
  private val currentValue get() = lazyValue.value
  override val value: Any?
    get() = currentValue
}
