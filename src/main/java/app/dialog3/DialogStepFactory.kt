package app.dialog3

internal object DialogStepFactory {
  /**
   * Defaults leave validations and error processes empty and exit processes null.
   */
  fun create(type: ActionEventType,
             validations: List<AnswerValidation> = emptyList(),
             provider: SurveyProvider?,
             processes: MutableList<Process>,
             validationErrorProcesses: List<Process> = emptyList(),
             exitProcesses: List<Process>? = null,
             displayableLifecycle: SurveyLifecycle? = null): Action {

    // The step is built the same way for every type. Only the returned wrapper depends on type.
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
