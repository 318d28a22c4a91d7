/*
 * Connects a `SavedStateRegistry` to its owner's lifecycle and passes restore and save bundles on
 * to it. `performAttach` must run while the owner is still `INITIALIZED`. `performRestore`
 * attaches on its own if that has not happened yet, and is only allowed before the owner reaches
 * `STARTED`.
 */
package savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator

class SavedStateRegistryController private constructor(private val owner: SavedStateRegistryOwner) {

  private val registry = SavedStateRegistry()
  /**
   * Becomes true once `performAttach` has finished. It stops `performRestore` from attaching a
   * second time.
   */
  private var isRestored = false

  fun getSavedStateRegistry(): SavedStateRegistry = registry

  /**
   * Adds a `Recreator` observer to the lifecycle, then attaches the registry. The state check
   * throws `IllegalStateException` when this is called after initialization.
   */
  fun performAttach() {
    val lifecycle = owner.getLifecycle()
    val currentState = lifecycle.getCurrentState()
    check(currentState == Lifecycle.State.INITIALIZED) {
      "Restarter must be created only during owner's initialization stage"
    }

    lifecycle.addObserver(Recreator(owner))
    registry.performAttach(lifecycle)
    isRestored = true
  }

  fun performRestore(bundle: Bundle?) {
    if (!isRestored) {
      performAttach()
    }
    val lifecycle = owner.getLifecycle()
    // `isAtLeast(STARTED)` is true for both `STARTED` and `RESUMED`, so a restore in either state
    // throws.
    check(!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
      "performRestore cannot be called when owner is ${lifecycle.getCurrentState()}"
    }
    registry.performRestore(bundle)
  }

  fun performSave(outBundle: Bundle) {
    registry.performSave(outBundle)
  }

  companion object {
    @JvmStatic
    fun create(owner: SavedStateRegistryOwner): SavedStateRegistryController {
      return SavedStateRegistryController(owner)
    }
  }
}
