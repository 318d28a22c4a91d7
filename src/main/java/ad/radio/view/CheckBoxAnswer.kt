package ad.radio.view

/**
 * The answer of a check box (one label and value) or of a check-box group (the checked labels and
 * values, in the same order).
 */
class CheckBoxAnswer(
    private val tag: String?,
    private val qid: String?,
    private val labels: List<String>,
    private val values: List<String>,
    private val validator: QuestionType
) : MultiChoiceQuestion {

    constructor(tag: String?, qid: String?, labels: List<String>, values: List<String>) :
        this(tag, qid, labels, values, QuestionType.CHECK_BOX_GROUP)

    /** A single check box; checked tells whether value is its checked value. */
    constructor(tag: String?, qid: String?, text: String, value: String, checked: Boolean) :
        this(tag, qid, listOf(text), listOf(value), QuestionType.CHECK_BOX) {
        this.checked = checked
    }

    private var checked = false

    fun isChecked() = checked

    override fun getTitle() = tag
    override fun isRequired() = false
    override fun getOptions() = labels
    override fun getValidator() = validator
    override fun getQid() = qid
    override fun getChoices() = values
}
