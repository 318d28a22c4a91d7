/*
 * Runs the conditions in order until one is satisfied, reports an error or asks to exit, then runs
 * the satisfy or unsatisfy process list and records exit or error flags on that last result.
 */
package app.dialog3

/**
 * [AnyOneConditions] 여러 조건 중 하나만 만족 해도 프로세스 동작
 */
data class AnyOneConditions (
        val conditions: List<SurveyProvider>,
        val satisfyProcess: List<SurveyStatus>,
        val unSatisfyProcess: List<SurveyStatus>
) : SurveyProvider {
    override fun getSurvey(): ConditionResult {
        var target: ConditionResult = ConditionResult()
        // target ends as the result of the last condition evaluated; with an empty list it stays
        // the default-constructed result.
        for (condition in conditions) {
            target = condition.getSurvey()
            if (target.satisfy) {
                break
            }
            if (target.error) {
                break
            }
            if (target.executeExitProcess) {
                break
            }
        }

        if (target.error) {
            return target
        }
        if (target.executeExitProcess) {
            return target
        }

        if (target.satisfy) {
            for (next in satisfyProcess) {
                if (target.executeExitProcess) {
                    break
                }
                // A non-empty step sets the exit flag, which stops the list at the top of the next
                // pass; that step still submits first.
                target.executeExitProcess = !next.isEmpty
                if (next.isSubmitted()) {
                    continue
                }
                // A failed submit marks the shared result as an error and ends the list.
                target.error = true
                break
            }
        }
        else {
            for (next in unSatisfyProcess) {
                if (target.executeExitProcess) {
                    break
                }
                target.executeExitProcess = !next.isEmpty
                if (next.isSubmitted()) {
                    continue
                }
                target.error = true

                break
            }
        }

        return target
    }
}
