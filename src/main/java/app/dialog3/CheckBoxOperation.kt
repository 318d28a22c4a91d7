/*
 * When the operation is CHECK and the parameter is "Checked" or "Unchecked", sets each
 * BooleanSetter target to true or false on the UI thread; any other input reports not submitted.
 */
package app.dialog3

import ad.radio.view.ActionSource
import ui.UiThread

/**
 * [CheckBoxOperation] Checks or unchecks the targets for "Checked" / "Unchecked".
 */
data class CheckBoxOperation(
        val type: OperationType,
        val targets: List<ActionSource>,
        val parameter: String?
) : SurveyStatus {
    override fun isEmpty(): Boolean = true

    override fun isSubmitted(): Boolean =
            if (type == OperationType.CHECK && (parameter == "Checked" || parameter == "Unchecked")) {
                val column = parameter == "Checked"

                // Returns true at once; the updates are queued on UiThread, and other targets are
                // skipped.
                UiThread {
                    targets.forEach {
                        if (it is BooleanSetter) {
                            it.setFlag(column)
                        }
                    }
                }
                true
            }
            else false
}
