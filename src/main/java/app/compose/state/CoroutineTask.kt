/*
 * Holds a suspending task and a CoroutineScope built from the given parent coroutine context.
 */
package app.compose.state

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class CoroutineTask(
  parentCoroutineContext: CoroutineContext,
  private val task: suspend CoroutineScope.() -> Unit
) {
  private val scope = CoroutineScope(parentCoroutineContext)
}
