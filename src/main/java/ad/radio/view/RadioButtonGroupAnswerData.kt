/*
 * Holds one radio-group answer (tag, question id, label and value) and exposes it through the
 * survey answer, answer state and text validation interfaces. Options and choices are built by
 * SurveyAnswerHelper from this object.
 */
package ad.radio.view

import app.dialog3.AnswerState
import app.dialog3.SurveyAnswer
import app.dialog3.TextValidator

data class RadioButtonGroupAnswerData(
    val tag: String?,
    val questionId: String?,
    val label: String?,
    val value: String?

) : SurveyAnswer, AnswerState, TextValidator {
    override fun getQid() = questionId
    override fun getText() = label
    override fun getAnswer() = value
    override fun getOptions(): List<String> = SurveyAnswer.SurveyAnswerHelper.getTextList(this)
    override fun getChoices(): List<String> = SurveyAnswer.SurveyAnswerHelper.getAnswerList(this)

    /**
     * Returns true only when text differs from value, since it is the negation of validateLength.
     */
    override fun validateFormat(text: String): Boolean {
        return !validateLength(text)
    }

    /**
     * Complete exactly when value is neither null nor empty: value "A" gives true, while "" or
     * null gives false.
     */
    override fun isComplete(): Boolean {
        return !isValid()
    }

    override fun isValid(): Boolean {
        return (value.isNullOrEmpty())
    }

    /**
     * Exact, case-sensitive equality, so "a" checked against the value "A" gives false.
     */
    override fun validateLength(text: String): Boolean {
        return (value == text)
    }

    override fun getTitle() = tag

    override fun getValidator() = QuestionType.RADIO_BUTTON_GROUP


    // 必須ではないので、必ずfalseを返す
    override fun isRequired(): Boolean {
        return false
    }
}
