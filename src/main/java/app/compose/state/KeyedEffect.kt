package app.compose.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

private val placeholder = Placeholder()

// using `remember` this way will cause
// new effect when the key changes
@Composable
fun keyedEffect(key: Any?, block: suspend CoroutineScope.() -> Unit) {
  // Read on every composition, but used only when remember(key) builds a new task.
  val coroutineScope = currentComposer.applyCoroutineContext
  remember(key) {
    CoroutineTask(coroutineScope, block)
  }
}
