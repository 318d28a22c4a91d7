package app.dialog3

import app.dialog3.Action.ActionEventType

/**
 * One step of a questionnaire dialog, run on its event: the validations first (on failure only
 * the validation-error processes run), then the conditions (an exit request runs the exit
 * processes), then the processes in order, stopping at one that fails or that leaves the step.
 */
internal data class DialogStep(
    override val eventType: ActionEventType,
    val validations: List<Validation>,
    val provider: SurveyProvider?,
    val processes: MutableList<SurveyStatus>,
    val validationErrorProcesses: List<SurveyStatus>,
    val exitProcesses: List<SurveyStatus>?,
    val displayableLifecycle: SurveyLifecycle?
) : Action {

    override fun run() {
        displayableLifecycle?.start()
        try {
            // Every validation is evaluated, so each runs its own processes.
            if (!validations.map { it.evaluate() }.all { it }) {
                validationErrorProcesses.forEach { it.isSubmitted }
                return
            }
            val result = provider?.survey
            if (result?.error == true) return
            if (result?.executeExitProcess == true) {
                exitProcesses?.forEach { it.isSubmitted }
                return
            }
            for (process in processes) {
                if (!process.isSubmitted || !process.isEmpty) break
            }
        } finally {
            displayableLifecycle?.finish()
        }
    }
}
