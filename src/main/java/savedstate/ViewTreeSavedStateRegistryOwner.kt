/*
 * Stores a saved-state registry owner on a view under a fixed tag key. Passing null sets that tag
 * to null.
 */
package savedstate

import android.view.View
import androidx.savedstate.R

fun View.set(owner: SavedStateRegistryOwner?) {
  setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
