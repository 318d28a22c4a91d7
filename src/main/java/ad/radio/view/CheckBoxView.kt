package ad.radio.view

import android.content.Context
import android.view.View
import android.widget.CheckBox
import app.dialog3.Action
import app.dialog3.BooleanSetter
import app.dialog3.Checkable
import app.dialog3.Dismissible
import app.dialog3.FlagSetter
import app.dialog3.SdkVersion
import app.dialog3.SurveyQuestion
import app.dialog3.SurveyResultListener
import ad.radio.view.ElementType.AttributeValue
import app.dialog3.AnswerHolder
import resources.CheckImageResources

/**
 * A view for checkbox elements in a dialog. Checkboxes trigger "checked" and
 * "unchecked" actions.
 */
class CheckBoxView : BaseQuestionView, ActionContainer, AnswerHolder, SurveyResultListener, FlagSetter, BooleanSetter, Checkable, Dismissible {
    override var qid: String? = null

    override val actions: ArrayList<Action> = ArrayList()

    // Called after the checked or unchecked actions have run.
    private var checkedChangeListener: CheckedChangeListener? = null
    var checkedValue = ""
    internal var uncheckedValue = ""

    internal fun setInternalOnCheckedChangeListener(listener: (checkBox: CheckBoxView, checked: Boolean) -> Unit) {
        setInternalOnCheckedChangeListener(ListenerAdapter(listener))
    }

    override val classJavaName: String
        get() = CheckBox::class.java.name

    private fun setInternalOnCheckedChangeListener(listener: CheckedChangeListener?) {
        checkedChangeListener = listener
    }

    /**
     * If this box is checked, it is considered 'dismissed'.
     * @return true or false based upon if the box is checked or not
     */
    override fun isDismissed(): Boolean = isChecked

    /**
     * The inverse of the checked state.
     */
    override fun isChecked2(): Boolean = !isChecked

    override fun getAccessibilityClassName(): CharSequence = CheckBox::class.java.name

    override val defaultCheckImageResource: Int = CheckImageResources.CHECKED
    override val defaultUncheckedImageResource: Int = CheckImageResources.UNCHECKED

    constructor(context: Context, version: SdkVersion) : super(context, version)

    /**
     * Any other value leaves the visibility unchanged.
     */
    override fun onResult(visibility: AttributeValue) {
        when (visibility) {
            AttributeValue.VISIBLE -> this.visibility = View.VISIBLE
            AttributeValue.INVISIBLE -> this.visibility = View.INVISIBLE
            AttributeValue.GONE -> this.visibility = View.GONE
            else -> {}
        }
    }

    override fun setEnabled2(enabled: Boolean) {
        isEnabled = enabled
    }

    override fun applyAttributes(attributes: RadioAttributes) {
        super.applyAttributes(attributes)
        qid = attributes.questionId

        // Installed before the initial state is applied at the end, so an initial state that
        // differs from the current one runs the matching actions and the internal listener.
        // Actions run first, in list order, then the internal listener.
        setOnCheckedChangeListener { _, _ ->
            // Perform the appropriate action dispatches
            if (isDismissed()) {
                actions.asSequence().filter { it.eventType == Action.ActionEventType.CHECKED }.forEach { a -> a.run() }
            } else {
                actions.asSequence().filter { it.eventType == Action.ActionEventType.UNCHECKED }.forEach { a -> a.run() }
            }

            // Then notify the internal listener.
            checkedChangeListener?.onCheckedChanged(this@CheckBoxView, isDismissed())
        }
        attributes.checkedValue?.let { this.checkedValue = it }
        attributes.uncheckedValue?.let { this.uncheckedValue = it }
        // Defaults apply only when both values are empty. If only one is given, the other stays
        // empty and is reported as an empty answer value.
        if (checkedValue.isEmpty() && uncheckedValue.isEmpty()) {
            checkedValue = "Checked"
            uncheckedValue = "Unchecked"
        }
        isChecked = attributes.initialState
    }

    /**
     * Any change here dispatches the checked or unchecked actions through the listener.
     */
    override fun setFlag(isFlagged: Boolean) {
        isChecked = isFlagged
    }

    /**
     * For checkbox questions, we only ever have one value in the choice for our answer.
     *
     * @return a CheckBoxAnswer for the current state of the view
     */
    override fun getAnswer(): SurveyQuestion {
        // The answer value follows the checked state, for example "Checked" or "Unchecked"
        // when neither value was set.
        return CheckBoxAnswer(originalTag, qid, textView.text.toString(), if (isChecked) checkedValue else uncheckedValue, isChecked)
    }

    override fun setAnswer(data: SurveyQuestion) {
        // I am being asked to apply an answer that is not the one I manage.
        if (data.getTitle() != originalTag) {
            return
        }

        // I am being asked to apply an answer that has a different validator.
        if (data.getValidator() !== QuestionType.CHECK_BOX) {
            return
        }
        // The first member is the actual value of the answer...
        isChecked = data.getChoices().first() == checkedValue
    }

    interface CheckedChangeListener {
        fun onCheckedChanged(checkBox: CheckBoxView, checked: Boolean)
    }

    /**
     * Wraps a lambda so it can be stored as the single internal listener, replacing any earlier
     * one.
     */
    private class ListenerAdapter(private val listener: (checkBox: CheckBoxView, checked: Boolean) -> Unit) : CheckedChangeListener {
        override fun onCheckedChanged(checkBox: CheckBoxView, checked: Boolean) {
            listener(checkBox, checked)
        }

    }

    companion object
}
