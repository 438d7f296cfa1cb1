/*
 * Maps a ConfigChange to an integer flag: newConfiguration gives 1, and every other value gives 0.
 */
package app.ui.util

import app.analytics.ConfigChange

fun ConfigChange.configChangeFlag(): Int = when (this) {
  ConfigChange.newConfiguration -> 1
  else -> 0
}

object ConfigChanges {
  fun configChangeFlag(change: ConfigChange): Int = change.configChangeFlag()
}
