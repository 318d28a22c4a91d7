/*
 * Compares a size against value: the length of the first choice for text answers, or the choice
 * count for multi-choice answers.
 */
package app.dialog3

import ad.radio.view.MultiChoiceQuestion
import ad.radio.view.TextQuestion

data class IncludingCountAnswerConditionalExpression(val answer: SurveyQuestion, val type: CheckState, val value: Int) : Selectable {
  override fun isSelected(): Boolean {
    val answerCount = when(answer) {
      is TextQuestion -> {
        // The first choice must be a String, or the cast throws.
        if (answer.choices.isEmpty()) return false
        (answer.choices[0] as String).length
      }
      is MultiChoiceQuestion -> {
        answer.choices.size
      }
      else -> {
        return false
      }
    }
    return when(this.type) {
      CheckState.MAXIMUM -> {
        // For example, value 3 with text "abcd" gives 3 >= 4, which is false.
        value >= answerCount
      }
      CheckState.MINIMUM -> {
        value <= answerCount
      }
      else -> false
    }
  }
}
