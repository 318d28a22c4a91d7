/*
 * Decides whether a view is selected by choosing an interface from the CheckState and reading one
 * flag. A null view, or one without that interface, gives false.
 */
package app.dialog3

import android.view.View

/**
 * [SimpleConditionalExpression] Reads the state of the target view; false when the view does not support it.
 */
data class SimpleConditionalExpression(var target: View?, var type: CheckState) : Selectable {
    override fun isSelected(): Boolean {
            // Each state reads a different interface: CHECKED isDismissed, UNCHECKED isChecked2,
            // MARKED isComplete, UNMARKED isToggled; other states give false.
            return when (type) {
                CheckState.CHECKED ->
                    {
                        // target is copied to a local so the smart cast holds even though the
                        // property is a var.
                        val i = target
                        if (i is Dismissible) i.isDismissed else false
                    }

                CheckState.UNCHECKED ->
                    {
                        val i = target
                        if (i is Checkable) i.isChecked2() else false
                    }

                CheckState.MARKED ->
                    {
                        val i = target
                        if (i is Completable) i.isComplete else false
                    }

                CheckState.UNMARKED ->
                    {
                        val i = target
                        if (i is Toggleable) i.isToggled else false
                    }

                else ->
                    false
            }
        }
}
