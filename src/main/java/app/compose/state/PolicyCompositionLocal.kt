/*
 * A providable composition local that also keeps a CompositionPolicy.
 */
package app.compose.state

class PolicyCompositionLocal(
  private val policy: CompositionPolicy,
  defaultFactory: () -> Any?
) : ProvidableCompositionLocal(defaultFactory) {
}
