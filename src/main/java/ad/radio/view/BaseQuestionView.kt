package ad.radio.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.dialog3.SdkVersion
import util.SizeSpec

/**
 * A checkable questionnaire element (check box or radio button): its check icon beside its text.
 * A tap toggles it; a change of the checked state goes to the OnCheckedChangeListener.
 */
abstract class BaseQuestionView(context: Context, val version: SdkVersion) : LinearLayout(context), android.widget.Checkable {

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(buttonView: BaseQuestionView, isChecked: Boolean)
    }

    val icon = ImageView(context)
    val textView = TextView(context)
    var originalTag: String? = null
    /** Extra space below the element, set for every item of a group when one item stacks its image above the icon. */
    var needsExpandMargin = false
        set(value) {
            field = value
            setPadding(paddingLeft, paddingTop, paddingRight, if (value) SizeSpec.toPx(SPACE_BETWEEN_ELEMENTS) else 0)
        }

    abstract val defaultCheckImageResource: Int
    abstract val defaultUncheckedImageResource: Int
    abstract val classJavaName: String

    private var checked = false
    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    val text: CharSequence
        get() = textView.text

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(icon)
        addView(textView)
        isClickable = true
        setOnClickListener { toggle() }
    }

    open fun applyAttributes(attributes: RadioAttributes) {
        ViewGroupBase.applyCommonAttributes(this, attributes)
        originalTag = attributes.tag
        textView.text = attributes.text
        textView.textSize = attributes.fontSize
        attributes.typeface?.let { textView.typeface = it }
        attributes.fontColor?.let { textView.setTextColor(Color.parseColor(it)) }
        isEnabled = attributes.enabled
        updateIcon()
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        onCheckedChangeListener = listener
    }

    override fun isChecked() = checked

    override fun setChecked(checked: Boolean) {
        if (this.checked == checked) return
        this.checked = checked
        updateIcon()
        onCheckedChangeListener?.onCheckedChanged(this, checked)
    }

    override fun toggle() {
        isChecked = !checked
    }

    private fun updateIcon() {
        icon.setImageResource(if (checked) defaultCheckImageResource else defaultUncheckedImageResource)
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.className = classJavaName
        info.isCheckable = true
        info.isChecked = checked
    }

    companion object {
        const val SPACE_BETWEEN_ELEMENTS = 4 // dp
    }
}
