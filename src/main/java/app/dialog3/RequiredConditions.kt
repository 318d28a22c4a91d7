/*
 * Evaluates a chain of conditions in order, then runs either the satisfy or the unsatisfy status
 * list depending on the outcome. An error is recorded when a status reports that it is not
 * submitted.
 */
package app.dialog3

internal data class RequiredConditions(
    val conditions: List<SurveyProvider>,
    val satisfyProcess: List<SurveyStatus>,
    val unSatisfyProcess: List<SurveyStatus>
) : SurveyProvider {
    override fun getSurvey(): ConditionResult {
            var result = ConditionResult()
            // Moves on only while each condition is satisfied, has no error and does not request
            // an exit; the result of the condition where it stops is the one used. An error on any
            // condition except the last also clears satisfy.
            for (i in conditions.indices) {
                val argument = conditions[i]
                result = argument.survey
                if (result.satisfy) {
                    if (result.error) {
                        if (i != conditions.size - 1) {
                            result.satisfy = false
                        }
                        break
                    }
                    if (!result.executeExitProcess) {
                        continue
                    }
                }
                break
            }
            if (result.error) return result
            if (result.executeExitProcess) return result
            if (result.satisfy) {
                // Each status sets executeExitProcess when it is not empty, and the next pass
                // returns early, so a non-empty status ends the run. The current status is still
                // checked for submission. Statuses that report empty let the loop continue.
                for (exitProcess in satisfyProcess) {
                    if (result.executeExitProcess) return result
                    result.executeExitProcess = !exitProcess.isEmpty
                    if (!exitProcess.isSubmitted) {
                        result.error = true
                        return result
                    }
                }
            } else {
                for (exitProcess in unSatisfyProcess) {
                    if (result.executeExitProcess) return result
                    result.executeExitProcess = !exitProcess.isEmpty
                    if (!exitProcess.isSubmitted) {
                        result.error = true
                        return result
                    }
                }
            }
            return result
        }
}
