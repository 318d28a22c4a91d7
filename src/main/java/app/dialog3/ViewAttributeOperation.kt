/*
 * Applies a visibility value or an enabled flag to each target on the UI thread, chosen by
 * OperationType. The parameter must match an AttributeValue label, and any other type returns
 * false.
 */
package app.dialog3

import ad.radio.view.ActionSource
import ad.radio.view.ElementType
import ui.UiThread

/**
 * [ViewAttributeOperation] Applies a visibility or enabled state to the targets.
 */
data class ViewAttributeOperation constructor(
        var type: OperationType,
        var targets: List<ActionSource>,
        var parameter: String
) : SurveyStatus {
    override fun isEmpty(): Boolean = true

    override fun isSubmitted(): Boolean {
        if (type === OperationType.VISIBILITY) {
            targets.forEach next@ {
                // A target without the interface returns false from isSubmitted, but updates
                // already queued for earlier targets still run.
                if (it !is SurveyResultListener) {
                    return false
                }
                // An unmatched label returns false at the first target, and an empty target list
                // returns true.
                val value = ElementType.AttributeValue.values().find { it.label == parameter}
                        ?: return false
                UiThread {
                    it.onResult(value)
                }
            }

            return true
        }

        if (type === OperationType.STATE) {
            targets.forEach next@ {
                if ( it !is FlagSetter ) {
                    return false
                }
                val value = ElementType.AttributeValue.values().find { it.label == parameter}
                        ?: return false
                UiThread {
                    // Only ENABLE enables the target; every other matched value disables it.
                    it.setEnabled2(true === (value === ElementType.AttributeValue.ENABLE))
                }
            }
            return true
        }

        return false
    }
}
