/*
 * Stores the owner, or null, as this view's tag under the saved-state registry key.
 */
package app.lifecycle.savedstate

import android.view.View

fun View.setViewTreeOwner(owner: SavedStateRegistryOwner?) {
  setTag(ViewTreeKeys.savedStateRegistryOwner, owner)
}
