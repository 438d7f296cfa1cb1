/*
 * Providable composition local with only its default factory, and no policy.
 */
package app.compose.state

class StaticCompositionLocal(defaultFactory: () -> Any?) : ProvidableCompositionLocal(defaultFactory) {
}
