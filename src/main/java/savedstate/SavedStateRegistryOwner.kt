/*
 * Marks a lifecycle owner that can also hand out its `SavedStateRegistry`.
 */
package savedstate

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

interface SavedStateRegistryOwner : LifecycleOwner {
  fun getSavedStateRegistry(): SavedStateRegistry
}
