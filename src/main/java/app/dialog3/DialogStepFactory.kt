/*
 * Every call wraps its arguments in a DialogStep, and the event type decides whether the caller
 * gets that step or a DeferredTask around it.
 */
package app.dialog3

import app.dialog3.Action.ActionEventType

internal object DialogStepFactory {
  /**
   * Arguments reach DialogStep in the same order; omitted lists become empty, and omitted exit
   * processes and lifecycle become null.
   */
  fun create(type: ActionEventType,
             validations: List<Validation> = emptyList(),
             provider: SurveyProvider?,
             processes: MutableList<SurveyStatus>,
             validationErrorProcesses: List<SurveyStatus> = emptyList(),
             exitProcesses: List<SurveyStatus>? = null,
             displayableLifecycle: SurveyLifecycle? = null): Action {

    val step = DialogStep(
        type,
        validations,
        provider,
        processes,
        validationErrorProcesses,
        exitProcesses,
        displayableLifecycle
    )
    // Steps not triggered by attaching to the window are deferred
    return when (type) {
      ActionEventType.ATTACH_TO_WINDOW -> step
      else -> DeferredTask(step)
    }
  }
}
