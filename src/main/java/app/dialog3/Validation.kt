package app.dialog3

/**
 * [Validation] 유효성 검사
 */
data class Validation (
        val condition: Selectable,
        val satisfyProcess: List<SurveyStatus>,
        val unsatisfyProcess: List<SurveyStatus>
) {
    /**
     * Runs only the branch matching the current selection and returns that selection as the
     * result.
     */
    fun evaluate(): Boolean {
        // Every process of the chosen branch runs; their results do not change the outcome.
        return if (true === condition.isSelected) {
            satisfyProcess
                    .forEach { it.isSubmitted() }

            true
        }
        else {
            unsatisfyProcess
                    .forEach { it.isSubmitted() }

            false
        }
    }
}
