/*
 * This condition holds only for a CheckBoxAnswer whose checked state matches CHECKED or UNCHECKED;
 * any other answer or state gives false.
 */
package app.dialog3

import ad.radio.view.CheckBoxAnswer

data class IncludingBoolAnswerConditionalExpression(var answer: SurveyQuestion, var type: CheckState) :
    Selectable {
  override fun isSelected(): Boolean {
    return (answer as? CheckBoxAnswer)?.let { ca ->
      when (this.type) {
        CheckState.CHECKED -> ca.isChecked()
        CheckState.UNCHECKED -> !ca.isChecked()
        else -> false
      }
    } ?: false
  }
}
