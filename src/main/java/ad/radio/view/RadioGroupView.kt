/*
 * Lays out a survey radio-button group as side-by-side columns, builds one RadioButtonView per
 * JSON child, and keeps at most one of them selected. applyAttributes does the setup in order: it
 * creates columns, collects item JSON, optionally shuffles it, places items in columns, and then
 * sets the background, initial selection, transparency and enabled state. Clicks go through
 * selectItem, which updates selectedItem and runs SELECT actions. The answer interfaces
 * (getAnswer, matches, checkText, isComplete, isToggled) all read selectedItem and treat a
 * selection that is not VISIBLE as no selection.
 */
package ad.radio.view

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.LinearLayout
import app.dialog2.HexColor
import app.dialog3.Action
import app.dialog3.AnswerHolder
import app.dialog3.Completable
import app.dialog3.FlagSetter
import app.dialog3.AnswerMatcher
import app.dialog3.SdkVersion
import app.dialog3.SurveyQuestion
import app.dialog3.TextChecker
import app.dialog3.Toggleable
import org.json.JSONObject

internal class RadioGroupView(context: Context, internal val version: SdkVersion) :
        ViewGroupBase(context), AnswerHolder, FlagSetter, AnswerMatcher, TextChecker, Completable, Toggleable {

    override var qid: String? = null

    /**
     * The setter unchecks the previous item before checking the new one, so only one item shows as
     * checked. Assigning null clears the check without checking anything else.
     */
    internal var selectedItem: RadioButtonView? = null
        set(value) {
            if (field != null)
                field?.isChecked = false
            field = value
            if (value != null) {
                field?.isChecked = true
            }
        }

    /**
     * Gives the NORMAL-state transparency, or 0 if none is stored. applyStyle falls back to it
     * when a value is missing or out of range.
     */
    private val normalTransparency get() = (this.styles.stylesForState(ItemState.NORMAL)?.get(ElementType.AttributeKey.TRANSPARENCY) as? Int) ?: 0

    private val views = ArrayList<RadioButtonView>()

    private val styles = StyleMap(LinkedHashMap(), LinkedHashMap(), LinkedHashMap())

    /**
     * Only a parsed Section leaves this at its default of 1. Otherwise the attributes supply the
     * column count.
     */
    internal var columns = 1

    private var randomSelection = false

    init {
        // HORIZONTAL orientation places the column containers next to each other.
        orientation = HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(0, 0)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Alpha follows the transparency stored for the new state, and every item in views gets
        // the same enabled flag.
        updateAlpha(if (enabled) ItemState.NORMAL else ItemState.DISABLE)
        views.forEach { it.isEnabled = isEnabled }
    }

    override fun setEnabled2(flag: Boolean) {
        isEnabled = flag
    }

    /**
     * Returns true when nothing is selected or the selected item is not VISIBLE.
     */
    override fun isToggled() = selectedItem?.visibility != VISIBLE

    override fun isComplete(): Boolean = selectedItem?.let { it.visibility == VISIBLE } ?: false


    override fun matches(value: String): Boolean {
        if (value.isEmpty()) return false
        return selectedItem?.let {
            it.visibility == VISIBLE && value == it.selectedValue
        } ?: false
    }


    /**
     * Returns false only when a visible selected item has a non-null selectedValue equal to value.
     * An empty value, no selection, a hidden selection or a null selectedValue all return true.
     */
    override fun checkText(value: String): Boolean {
        if (value.isEmpty()) return true
        return selectedItem?.let {
            if (it.visibility != VISIBLE) return true
            val selection = it.selectedValue ?: return true
            value != selection
        } ?: true
    }

    override fun getAnswer(): SurveyQuestion {
        selectedItem?.let {
            if (it.visibility == VISIBLE)
                it.selectedValue?.let { value ->
                    return RadioButtonGroupAnswerData(originalTag, qid, it.text.toString(), value)
                }
        }
        // When there is no usable selection, the answer has null text and an empty value.
        return RadioButtonGroupAnswerData(originalTag, qid, null, "")
    }

    override fun findByQid(qid: String): ActionSource? = this.takeIf { it.qid == qid }

    override fun applyAttributes(attributes: RadioAttributes) {

        super.applyAttributes(attributes)

        qid = attributes.questionId

        // Without children, only the base attributes and qid are applied.
        val children = attributes.children ?: return
        val sectionJson = attributes.sections
        val section = if (sectionJson == null) null else Section.parse(context, sectionJson, children.length())

        if (section == null) columns = attributes.columns

        val columnStyle = JSONObject()
        if (attributes.hasHeight()) columnStyle.put(ElementType.AttributeKey.HEIGHT.key, "100%")
        if (attributes.hasWidth()) columnStyle.put(ElementType.AttributeKey.WIDTH.key, "100%")

        // Creates one vertical container per column. Their child indices 0 to columns-1 are used
        // later by index % columns.
        repeat(columns) {
            addChildren(listOf(QuestionType.VERTICAL_CONTAINER.createView(context, columnStyle)))
        }

        isEnabled = attributes.enabled

        val jsons = ArrayList<JSONObject>()

        var needsExpandMargin = false

        //obtain all the items
        for (i in 0 until children.length()) {
            val value = children[i]
            // A child that is not a JSONObject ends applyAttributes here, before the items,
            // background and styles are set.
            val json = value as? JSONObject ?: return
            val jsonObject = json.getJSONObject(QuestionType.RADIO_BUTTON.key)
            jsons.add(jsonObject)
            val radioAtt = RadioAttributes(jsonObject)
            // If any single item meets this condition, the flag is set, and it is later applied to
            // every item in the group.
            if (version === SdkVersion.VERSION_1_3_0 && radioAtt.symbolicImage != null &&
                    radioAtt.text.isNotEmpty() && radioAtt.iconPosition === CheckableView.IconPosition.BOTTOM)
                needsExpandMargin = true
        }

        randomSelection = attributes.randomSelection

        val arrangedJsons = if (randomSelection)
            // Shuffling happens before views are built, so the default values and column placement
            // below follow the shuffled order.
            arrangeViews(jsons, section)
        else
            jsons

        // views added to a column for each item
        val jsonArray = ArrayList<View>()

        arrangedJsons.forEachIndexed { index, view ->

            jsonArray.clear()

            (QuestionType.RADIO_BUTTON.createView(context, view, version) as RadioButtonView).also {

                it.needsExpandMargin = needsExpandMargin

                if (it.selectedValue == null)
                    // Items without their own value get their position in the arranged order. For
                    // example, three such items get "0", "1" and "2" after any shuffle.
                    it.selectedValue = index.toString()


                it.setOnClickListener { onItemClick(it) }

                (getChildAt(index % columns) as? CheckBoxContainer)?.also { v ->

                    section?.apply {
                        // Views that the section defines for this index go into the same column
                        // directly before the item.
                        getViewsAt(index)?.also { jsonArray.addAll(it) }
                    }

                    jsonArray.add(it)

                    views.add(it)

                    // Items are dealt round-robin. With columns = 3, item 4 goes to column 1 (4 %
                    // 3).
                    v.addChildren(jsonArray)

                } ?: return
            }
        }

        val drawable = StateListDrawable()

        val colorModel = ColorStateDrawable(0)

        // Background transparency replaces the alpha of whichever color was chosen.
        var defaultColorModel = attributes.backgroundColor ?: HexColor.fromRgb("#000000", 100)
        attributes.backgroundTransparency?.also { defaultColorModel = HexColor.fromRgb(defaultColorModel.rgb, it) }
        colorModel.applyColor(defaultColorModel)

        drawable.addState(intArrayOf(android.R.attr.state_enabled), colorModel)

        attributes.disableState?.also { disableAttr ->
            val disabledColorModel = ColorStateDrawable(0)
            // Without a disabled color, the disabled state reuses the enabled color, with the
            // disabled transparency applied if one is given.
            var disabledColor = disableAttr.backgroundColor ?: defaultColorModel
            disableAttr.backgroundTransparency?.also { disabledColor = HexColor.fromRgb(disabledColor.rgb, it) }
            disabledColorModel.applyColor(disabledColor)
            drawable.addState(intArrayOf(-android.R.attr.state_enabled), disabledColorModel)
        } ?: drawable.addState(intArrayOf(-android.R.attr.state_enabled), colorModel)

        background = drawable


        //set initial value
        attributes.initialValue?.also { initialValue ->
            (findDescendant(initialValue) as? RadioButtonView)?.also {
                // The initial value is looked up by findDescendant, not by selectedValue.
                selectedItem = it
                selectedItem?.isChecked = true
            }
        }

        // NORMAL must be stored before DISABLE, because applyStyle for DISABLE falls back to
        // normalTransparency.
        applyStyle(attributes, ItemState.NORMAL)

        attributes.disableState?.also { applyStyle(it, ItemState.DISABLE) }

        updateAlpha(if (isEnabled) ItemState.NORMAL else ItemState.DISABLE)

        // isEnabled was set before the items existed, so a disabled group pushes its state onto
        // the items here.
        if (!isEnabled)
            repeat(columns) { c ->
                (getChildAt(c) as? CheckBoxContainer)?.apply {
                    repeat(childCount) { i -> (getChildAt(i) as? RadioButtonView)?.isEnabled = this@RadioGroupView.isEnabled }
                }
            }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs only the actions registered for the attach-to-window event.
        actions.asSequence().filter { it.eventType === Action.ActionEventType.ATTACH_TO_WINDOW }.forEach { it.run() }
    }

    fun arrangeViews(jsons: ArrayList<JSONObject>, section: Section?): ArrayList<JSONObject> {

        val arrangedJsons = ArrayList<JSONObject>()

        // Without a section, the whole list is shuffled as one group.
        if (null == section) {
            arrangedJsons.apply { addAll(jsons) }.shuffle()
        } else {

            //we have to divide the json array list to groups according to levels

            val levelsIndices = LinkedHashMap<Int, ArrayList<JSONObject>>()

            // Items with no level are grouped under -1, so they sort ahead of all levelled groups.
            jsons.forEachIndexed { i, obj ->
                val level = section.findLevelFor(i) ?: -1
                if (null == levelsIndices[level]) levelsIndices[level] = ArrayList()
                levelsIndices[level]?.add(obj)
            }

            // Levels keep ascending order and only items within a level are shuffled. For example,
            // levels {1:[a,b], 0:[c]} give c followed by a and b in some order.
            levelsIndices.toSortedMap().forEach { arrangedJsons.addAll(it.value.shuffled()) }
        }

        return arrangedJsons
    }

    fun updateAlpha(state: ItemState) {
        val transparency = (styles.stylesForState(state)?.get(ElementType.AttributeKey.TRANSPARENCY) as? Int) ?: 0
        // For example, a transparency of 30 gives alpha 0.7. Values outside 0..100 count as 0,
        // which gives full opacity.
        alpha = 1 - (if (transparency in 0..100) transparency else 0).toFloat() / 100
    }

    private fun onItemClick(view: View) {
        (view as? RadioButtonView)?.also {
            selectItem(it)
        }
    }

    fun selectItem(radioButtonView: RadioButtonView) {
        selectedItem = radioButtonView
        // SELECT actions run on every selection, including a click on the item that is already
        // selected.
        actions.asSequence().filter { it.eventType === Action.ActionEventType.SELECT }.forEach { it.run() }
    }

    override fun setAnswer(data: SurveyQuestion) {
        if (data.title != originalTag) return
        if (data.validator !== QuestionType.RADIO_BUTTON_GROUP) return
        // first() throws on an empty choices list.
        val value = data.choices.first()
        if (value.isEmpty()) return
        repeat(columns) { c ->
            (getChildAt(c) as? CheckBoxContainer)?.apply {
                for (i in 0 until childCount) {
                    val item = getChildAt(i) as? RadioButtonView
                    if (item != null && value == item.selectedValue) {
                        selectedItem = item
                        // This break only leaves the current column's loop. Later columns are
                        // still searched, so a match in a later column replaces an earlier one.
                        break
                    }
                }
            }
        }
    }

    fun applyStyle(attributes: RadioAttributes, state: ItemState) {
        (attributes.transparency ?: normalTransparency).also { styles.setStyle(state, ElementType.AttributeKey.TRANSPARENCY, if (it in 0..100) it else normalTransparency) }
    }
}
