package savedstate

import androidx.lifecycle.LifecycleOwner

/**
 * Owners expose their registry alongside the lifecycle that gates its attach and restore steps.
 */
interface SavedStateRegistryOwner : LifecycleOwner {
  fun getSavedStateRegistry(): SavedStateRegistry
}
