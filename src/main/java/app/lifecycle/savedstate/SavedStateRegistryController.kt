package app.lifecycle.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

/**
 * Class for managing {@link SavedStateRegistry}.
 */
class SavedStateRegistryController private constructor(
  private val owner: SavedStateRegistryOwner
) {
  private var restarted = false
  val savedStateRegistry = SavedStateRegistry()

  /**
   * Use this method in order to make {@link Recreator} restart an owner in the future.
   * Throws if the owner's lifecycle is no longer in the INITIALIZED state.
   */
  fun performAttach() {
    val lifecycle: Lifecycle = owner.lifecycle
    // Attaching is allowed only while the lifecycle is still INITIALIZED. Any later state throws.
    if (lifecycle.currentState !== Lifecycle.State.INITIALIZED) {
      throw IllegalStateException("Restarter must be created only during " +
          "owner's initialization stage")
    }
    lifecycle.addObserver(Recreator(owner))
    savedStateRegistry.performAttach(lifecycle)
    // Marks attach as done, so performRestore never attaches a second time.
    restarted = true
  }

  fun performRestore(savedState: Bundle?) {
    // Restoring without a prior performAttach attaches here, which still requires the INITIALIZED
    // state.
    if (!restarted) {
      performAttach()
    }
    val lifecycle: Lifecycle = owner.lifecycle
    // Restore is allowed only below STARTED, such as INITIALIZED or CREATED. STARTED or RESUMED
    // throws.
    if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
      savedStateRegistry.performRestore(savedState)
    } else {
      throw IllegalStateException(
        "performRestore cannot be called when owner is ${lifecycle.currentState}"
      )
    }
  }

  fun performSave(outBundle: Bundle) = savedStateRegistry.performSave(outBundle)

  companion object {
    /**
     * Instantiates a {@link SavedStateRegistryController}
     * for a {@link SavedStateRegistryOwner}
     *
     * @param owner the owner whose {@link SavedStateRegistry} this controller backs
     */
    @JvmStatic
    fun create(owner: SavedStateRegistryOwner) = SavedStateRegistryController(owner)

  }
}
