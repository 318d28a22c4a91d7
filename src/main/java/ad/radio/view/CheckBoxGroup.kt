/*
 * Builds and runs a multi-select question: it lays out check boxes from JSON attributes into
 * side-by-side column containers, draws a background that depends on the enabled state, and
 * reports or restores the chosen values. applyAttributes must run first, because it creates the
 * column containers and boxes that every later query walks through allCheckBoxes or
 * visibleCheckBoxes. Per-state transparency is held in stateStyles, is written by
 * storeTransparency and is turned into view alpha by applyTransparency. Each box's checked-change
 * listener, and attaching to the window, run the matching entries of actions.
 */
package ad.radio.view

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.LinearLayout
import app.dialog2.HexColor
import app.dialog3.Action
import app.dialog3.AnswerHolder
import app.dialog3.AnswerMatcher
import app.dialog3.BooleanSetter
import app.dialog3.Completable
import app.dialog3.FlagSetter
import app.dialog3.IndexedFlagChecker
import app.dialog3.IndexedFlagReader
import app.dialog3.SdkVersion
import app.dialog3.SurveyQuestion
import app.dialog3.TextChecker
import app.dialog3.Toggleable
import java.util.Collections
import org.json.JSONObject

class CheckBoxGroup : ViewGroupBase,
    Toggleable, BooleanSetter, Completable,
    TextChecker, IndexedFlagChecker, IndexedFlagReader,
    AnswerHolder, AnswerMatcher, FlagSetter {

    /**
     * Style values keyed by ItemState; only the TRANSPARENCY entry is read or written here.
     */
    var stateStyles = StyleMap(LinkedHashMap(), LinkedHashMap(), LinkedHashMap())
    override var qid: String? = null

    internal var columns: Int = 1
    private var randomized: Boolean = false

    /**
     * Stored NORMAL transparency, or 0 when none is stored; used as the fallback for missing or
     * out-of-range values.
     */
    private val normalTransparency: Int
        get() = stateStyles.stylesForState(ItemState.NORMAL)?.get(ElementType.AttributeKey.TRANSPARENCY) as? Int ?: 0
    /**
     * Passed to each created check box, and it decides the extra-margin case below.
     */
    internal val version: SdkVersion

    /**
     * Horizontal orientation places the column containers side by side.
     */
    constructor(context: Context, version: SdkVersion) : super(context) {
        this.version = version

        orientation = HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(0, 0)
    }

    override fun applyAttributes(attributes: RadioAttributes) {
        super.applyAttributes(attributes)
        qid = attributes.questionId

        // Without children nothing past the basic attributes is applied: no columns, boxes,
        // background or alpha.
        val children = attributes.children ?: return
        val sections = attributes.sections
        val layout = if (sections != null) Section.parse(context, sections, children.length()) else null

        // When sections are given, columns keeps its current value instead of taking the
        // attribute.
        if (layout == null) {
            columns = attributes.columns
        }

        // Shared style for every column container, so each fills the group's height or width when
        // the group sets one.
        val style = JSONObject()
        if (attributes.hasHeight()) {
            style.put(ElementType.AttributeKey.HEIGHT.key, "100%")
        }
        if (attributes.hasWidth()) {
            style.put(ElementType.AttributeKey.WIDTH.key, "100%")
        }

        // One vertical container per column; boxes are later placed into these by index.
        for (i in 1..columns) {
            val view = QuestionType.VERTICAL_CONTAINER.createView(context, style)
            addChildren(listOf(view))
        }

        isEnabled = attributes.enabled

        val options = ArrayList<JSONObject>()
        var needsExpandMargin = false

        for (i in 0 until children.length()) {
            // A child that is not a JSONObject ends the whole setup here, after the containers
            // exist but before any box is added.
            val option = children[i] as? JSONObject ?: return
            val data = option.getJSONObject(QuestionType.CHECK_BOX.key)
            options.add(data)

            // On 1.3.0, an option with image and text stacked above its icon needs extra margin
            val view = RadioAttributes(data)
            if (version == SdkVersion.VERSION_1_3_0 && view.symbolicImage != null && view.text.length > 0 &&
                view.iconPosition == CheckableView.IconPosition.BOTTOM) {
                needsExpandMargin = true
            }
        }

        randomized = attributes.randomSelection
        // The shuffle happens on the data before views are made, so the order of the containers is
        // the displayed order.
        val sorted = if (randomized) arrangeByColumn(options, layout) else options

        val split = mutableListOf<View>()
        // The list is cleared on each pass so it holds only this option's section views and its
        // box.
        for ((index, data) in sorted.withIndex()) {
            split.clear()
            val checkbox = QuestionType.CHECK_BOX.createView(context, data, version) as CheckBoxView
            checkbox.needsExpandMargin = needsExpandMargin
            // Any single box changing runs the group's CHANGE actions.
            checkbox.setInternalOnCheckedChangeListener { _, _ ->
                dispatchChangeActions()
            }
            // Round-robin placement: with 5 options and 2 columns, indices 0, 2 and 4 go to column
            // 0 and 1 and 3 to column 1.
            val container = getChildAt(index % columns) as? CheckBoxContainer ?: return
            // Section views for this index are added ahead of the box in the same container.
            layout?.getViewsAt(index)?.let { split.addAll(it) }
            split.add(checkbox)
            container.addChildren(split)
        }

        val selector = StateListDrawable()
        val drawable = ColorStateDrawable(0)
        // A background transparency overrides the alpha of the chosen color while keeping its rgb.
        val color = attributes.backgroundColor ?: HexColor.fromRgb("#000000", 100)
        val transparency = attributes.backgroundTransparency
        val value = if (transparency != null) HexColor.fromRgb(color.rgb, transparency) else color
        drawable.applyColor(value)
        selector.addState(intArrayOf(android.R.attr.state_enabled), drawable)

        // The disabled color falls back to the enabled value, and its own transparency is applied
        // the same way.
        val disableState = attributes.disableState
        if (disableState != null) {
            val other = ColorStateDrawable(0)
            val fallback = disableState.backgroundColor ?: value
            val second = disableState.backgroundTransparency
            val otherColor = if (second != null) HexColor.fromRgb(fallback.rgb, second) else fallback
            other.applyColor(otherColor)
            selector.addState(intArrayOf(-android.R.attr.state_enabled), other)
        }

        // Without a disable state, the disabled look reuses the enabled drawable.
        if (disableState == null) {
            selector.addState(intArrayOf(-android.R.attr.state_enabled), drawable)
        }

        background = selector
        // NORMAL must be stored first, since storeTransparency for DISABLE falls back to the
        // NORMAL value.
        storeTransparency(attributes, ItemState.NORMAL)
        if (disableState != null) {
            storeTransparency(disableState, ItemState.DISABLE)
        }

        // Boxes are only switched off when the group starts disabled; when enabled they are left
        // as created.
        applyTransparency(if (!isEnabled) ItemState.DISABLE else ItemState.NORMAL)
        if (!isEnabled) {
            for (child in allCheckBoxes()) {
                child.isEnabled = isEnabled
            }
        }
    }

    /**
     * ATTACH_TO_WINDOW actions run after the view is attached, in list order.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        for (item in actions.asSequence().filter { it.eventType == Action.ActionEventType.ATTACH_TO_WINDOW }) {
            item.run()
        }
    }

    // Without sections all options are shuffled; with sections, groups keep their order and
    // options are shuffled within each group
    fun arrangeByColumn(options: ArrayList<JSONObject>, layout: Section?): ArrayList<JSONObject> {
        // Without sections every option is shuffled as one list.
        if (layout == null) {
            val shuffled = java.util.ArrayList(options)
            Collections.shuffle(shuffled)
            return shuffled
        }

        val grouped = mutableMapOf<Int, MutableList<JSONObject>>()
        for ((index, option) in options.withIndex()) {
            // Options with no level fall into group -1, which sorts first, so they come before all
            // leveled groups.
            val column = layout.findLevelFor(index) ?: -1
            grouped.getOrPut(column) { mutableListOf() }.add(option)
        }

        val result = java.util.ArrayList<JSONObject>()
        // Groups are emitted in ascending key order, e.g. keys -1, 0, 2, each shuffled on its own.
        for ((_, value) in grouped.toSortedMap()) {
            result.addAll(value.shuffled())
        }

        return result
    }

    /**
     * Converts a 0–100 transparency to alpha: 30 gives 0.7, and an out-of-range 150 counts as 0
     * and gives 1.0.
     */
    fun applyTransparency(state: ItemState) {
        val alpha = stateStyles.stylesForState(state)?.get(ElementType.AttributeKey.TRANSPARENCY) as? Int
        val value = alpha ?: 0
        val normalized = if (value >= 0 && value < 101) value else 0
        this.alpha = 1f - normalized.toFloat() / 100
    }

    /**
     * Missing or out-of-range values (below 0 or above 100) are replaced by the stored NORMAL
     * value.
     */
    fun storeTransparency(attributes: RadioAttributes, state: ItemState) {
        val incoming = attributes.transparency
        var value = incoming ?: normalTransparency
        if (value < 0 || value >= 101) {
            value = normalTransparency
        }
        stateStyles.setStyle(state, ElementType.AttributeKey.TRANSPARENCY, value)
    }

    /**
     * Alpha is refreshed before the enabled flag is copied to every box, hidden ones included.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        applyTransparency(if (enabled) ItemState.NORMAL else ItemState.DISABLE)

        for (child in allCheckBoxes()) {
            child.isEnabled = isEnabled
        }
    }

    /**
     * Walks only the first columns children; non-box views such as section views are skipped.
     */
    fun allCheckBoxes(): Sequence<CheckBoxView> = sequence {
        for (index in 0 until columns) {
            val container = getChildAt(index) as? CheckBoxContainer ?: continue
            for (element in 0 until container.childCount) {
                val child = container.getChildAt(element) as? CheckBoxView ?: continue
                yield(child)
            }
        }
    }

    fun visibleCheckBoxes(): Sequence<CheckBoxView> =
        allCheckBoxes().filter { it.visibility == View.VISIBLE }

    fun applyCheckedToAll(checked: Boolean) {
        for (child in allCheckBoxes()) {
            child.isChecked = checked
        }
    }

    override fun setFlag(flag: Boolean) {
        applyCheckedToAll(flag)
    }

    override fun isFlagSet(position: Int): Boolean {
        return position >= countChecked()
    }

    override fun isIndexSet(position: Int): Boolean {
        return position <= countChecked()
    }

    override fun checkText(value: String): Boolean {
        return computeValueUnchecked(value)
    }

    /**
     * Complete when at least one visible box is checked; hidden boxes never count.
     */
    override fun isComplete(): Boolean {
        return countChecked() != 0
    }

    override fun isToggled(): Boolean {
        return countChecked() == 0
    }

    override fun matches(value: String): Boolean {
        return computeValueChecked(value)
    }

    /**
     * An empty value, or no visible box with that value, yields true; if several match, the last
     * one decides.
     */
    fun computeValueUnchecked(value: String): Boolean {
        if (value.isEmpty()) {
            return true
        }

        var result = true
        for (child in visibleCheckBoxes()) {
            if (child.checkedValue != value) continue
            result = child.isChecked2()
        }

        return result
    }

    fun computeValueChecked(value: String): Boolean {
        if (value.isEmpty()) {
            return false
        }

        // Stays false when no visible box carries the value.
        var result = false
        for (child in visibleCheckBoxes()) {
            if (child.checkedValue != value) continue
            result = child.isDismissed()
        }

        return result
    }

    /**
     * Counts visible boxes only, so a hidden checked box is ignored by isComplete, isToggled and
     * the flag checks.
     */
    fun countChecked(): Int {
        var count = 0
        for (child in visibleCheckBoxes()) {
            if (child.isChecked) {
                count += 1
            }
        }

        return count
    }

    fun getCheckedTexts(): List<String> {
        val result = mutableListOf<String>()
        for (child in visibleCheckBoxes()) {
            if (child.isChecked) {
                result.add(child.text.toString())
            }
        }

        return result
    }

    private fun dispatchChangeActions() {
        for (item in actions.asSequence().filter { it.eventType == Action.ActionEventType.CHANGE }) {
            item.run()
        }
    }

    override fun setEnabled2(enabled: Boolean) {
        setEnabled(enabled)
    }

    /**
     * Labels and values come from the same visible checked boxes in the same walk order, so the
     * two lists line up by position.
     */
    override fun getAnswer(): SurveyQuestion {
        val labels = getCheckedTexts()
        val values = mutableListOf<String>()
        for (child in visibleCheckBoxes()) {
            if (child.isChecked) {
                values.add(child.checkedValue)
            }
        }

        return CheckBoxAnswer(originalTag, qid, labels, values)
    }

    /**
     * Ignored unless both the title and the validator match this group.
     */
    override fun setAnswer(data: SurveyQuestion) {
        if (data.title != originalTag) return
        if (data.validator != QuestionType.CHECK_BOX_GROUP) return

        applyCheckedToAll(false)

        // Restoring walks all boxes, hidden ones included, and checks every box whose value
        // matches a choice.
        for (choice in data.choices) {
            for (child in allCheckBoxes()) {
                if (choice == child.checkedValue) {
                    child.isChecked = true
                }
            }
        }
    }

    override fun findByQid(qid: String): ActionSource? {
        return if (this.qid == qid) this else null
    }
}
