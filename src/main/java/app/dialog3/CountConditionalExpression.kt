/*
 * Evaluates a count condition: MAXIMUM and MINIMUM pass count as an index to the target's flag
 * check, while a target of the wrong kind, a null target or any other state gives false.
 */
package app.dialog3

import ad.radio.view.ActionSource

/**
 * Condition evaluator.
 *
 * * Condition: (target, type, count)
 */
internal data class CountConditionalExpression(
    var target: ActionSource?,
    var type: CheckState,
    var count: Int
) : Selectable {
    override fun isSelected(): Boolean = when (type) {
            CheckState.MAXIMUM -> (target as? IndexedFlagReader)?.isFlagSet(count) ?: false
            CheckState.MINIMUM -> (target as? IndexedFlagChecker)?.isIndexSet(count) ?: false
            else -> false
        }
}
