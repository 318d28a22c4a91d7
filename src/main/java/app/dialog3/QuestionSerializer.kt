/*
 * Converts a list of survey questions into either an id-to-choices map or a JSON payload. Both
 * paths resolve each question's id the same way, from qid or else from a prefix of the title. As
 * soon as a single question cannot be resolved, the whole result is null.
 */
package app.dialog3

import ad.radio.view.QuestionType
import encoding.AnswerEncoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Helper class to extract data from the list of [SurveyQuestion].
 */
object QuestionSerializer {
    /**
     * Group 1 captures the run of non-underscore characters before an underscore, and at least one
     * character must follow that underscore. For example, "q12_color" gives "q12", while "q12_"
     * gives no match.
     */
    private val TAG_PATTERN = Regex("([^_]+)_.+")
    
    fun extractPrefix(tag: String): String? {
        val result = TAG_PATTERN.find(tag) ?: return null
        // Group 1 is not optional in the pattern, so it is present whenever find returns a match.
        return result.groups[1]!!.value
    }

    private fun getQuestionId(question: SurveyQuestion): String? {
        // The title is used only when qid is null; a null title also gives null.
        return if (question.qid != null) {
            question.qid
        } else question.title?.let { extractPrefix(it) }
    }

    private fun toControlType(type: QuestionType): String? {
        return when (type) {
            QuestionType.CHECK_BOX,
            QuestionType.CHECK_BOX_GROUP -> "CheckBox"
            QuestionType.RADIO_BUTTON_GROUP -> "RadioButton"
            QuestionType.EDIT_BOX -> "TextField"
            else -> null
        }
    }

    fun toAnswerMap(dataList: List<SurveyQuestion>): Map<String, List<String>>? {
        val map = mutableMapOf<String, List<String>>()
        for (q in dataList) {
            // If two questions resolve to the same id, the later question's choices overwrite the
            // earlier ones.
            val key = getQuestionId(q) ?: return null
            map[key] = q.choices
        }
        return map
    }

    fun toJson(
        uniqueID: String,
        vociID: String,
        mediaID: String,
        dataList: List<SurveyQuestion>
    ): JSONObject? {
        val json = JSONObject()
        json.put("uid", uniqueID)
        json.put("vid", vociID)
        json.put("mid", mediaID)
        val array = JSONArray()
        for (q in dataList) {
            val valueObject = JSONObject()
            // A question without an id, or one whose validator is not among the four listed types,
            // makes the whole payload null.
            val id = getQuestionId(q) ?: return null
            valueObject.put("id", id)
            val value = q.choices
            val answer = JSONArray()
            for (v in value) {
                var s = v
                // Only the answers to required questions are encoded; all others are added as they
                // are.
                if (q.isRequired) {
                    // Encode required answer.
                    s = AnswerEncoder.encode(s)
                }
                answer.put(s)
            }
            valueObject.put("ans", answer)
            val type = toControlType(q.validator) ?: return null
            valueObject.put("type", type)
            array.put(valueObject)
        }
        // The "q" array keeps the order of dataList.
        json.put("q", array)
        return json
    }
}
