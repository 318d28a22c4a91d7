/*
 * Decides whether a condition on a question holds, chosen by the check state: MARKED and UNMARKED
 * read completion or validity flags from the answer state, and SELECT and UNSELECT run a text
 * check against value.
 */
package app.dialog3

internal data class IncludingStringAnswersConditionalExpression(
    var answer: SurveyQuestion,
    var type: CheckState,
    var value: String? = null
) : Selectable {

    override fun isSelected(): Boolean {
            return when (type) {
                CheckState.MARKED -> (answer as? AnswerState)?.isComplete ?: false
                CheckState.UNMARKED -> (answer as? AnswerState)?.isValid ?: false
                // A null value, or an answer that is not a TextValidator, yields false rather than
                // an error; the same holds for any state not listed.
                CheckState.SELECT -> {
                    value?.let {
                        (answer as? TextValidator)?.validateLength(it) ?: false
                    } ?: false

                }
                CheckState.UNSELECT -> {
                    value?.let {
                        (answer as? TextValidator)?.validateFormat(it) ?: false
                    } ?: false
                }
                else -> false
            }
        }
}
