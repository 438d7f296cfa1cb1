/*
 * Factory functions build a ProvidableCompositionLocal, either a PolicyCompositionLocal that keeps
 * a CompositionPolicy or a StaticCompositionLocal; in both, the default factory runs at most once.
 */
package app.compose.state

import androidx.compose.runtime.Composable

@Composable
inline fun CompositionLocalProvider(
  vararg values: ProvidedValue,
  noinline content: @Composable () -> Unit
) {
  // this provider always fails
  throw NullPointerException()
}


fun compositionLocalWithPolicy(
  policy: CompositionPolicy,
  defaultFactory: () -> Any?
): ProvidableCompositionLocal = PolicyCompositionLocal(policy, defaultFactory)

fun compositionLocal(defaultFactory: () -> Any?): ProvidableCompositionLocal =
  StaticCompositionLocal(defaultFactory)
