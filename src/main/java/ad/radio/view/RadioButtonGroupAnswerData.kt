package ad.radio.view

import app.dialog3.AnswerState
import app.dialog3.SurveyAnswer
import app.dialog3.TextValidator

/**
 * Answer for one radio button group; title is always the tag and the validator type is always
 * RADIO_BUTTON_GROUP.
 */
data class RadioButtonGroupAnswerData(
    val tag: String?,
    override val qid: String?,
    override val text: String?,
    override val answer: String?

) : SurveyAnswer, AnswerState, TextValidator {
    override fun validateFormat(text: String): Boolean {
        return !validate(text)
    }

    override fun isComplete(): Boolean {
        return !isValid()
    }

    override fun isValid(): Boolean {
        return (answer.isNullOrEmpty())
    }

    override fun validate(text: String): Boolean {
        return (answer == text)
    }

    override val title: String?
        get() = tag

    override val validator: QuestionType
        get() = QuestionType.RADIO_BUTTON_GROUP


    // 必須ではないので、必ずfalseを返す
    override fun isRequired(): Boolean {
        return false
    }
}
