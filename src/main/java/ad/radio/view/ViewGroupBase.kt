package ad.radio.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.dialog3.Action

/**
 * A linear container element: applies the common attributes (tag, size, visibility, background)
 * and holds the element's actions.
 */
open class ViewGroupBase(context: Context) : LinearLayout(context), ActionContainer {

    override var qid: String? = null
    override val actions: ArrayList<Action> = ArrayList()
    var originalTag: String? = null

    open fun applyAttributes(attributes: RadioAttributes) {
        applyCommonAttributes(this, attributes)
        originalTag = attributes.tag
        gravity = attributes.gravity
    }

    fun addChildren(children: List<View>) {
        children.forEach { addView(it) }
    }

    /** The element with this question id: this element's own check is left to the groups. */
    open fun findByQid(qid: String): ActionSource? {
        for (i in 0 until childCount) {
            (getChildAt(i) as? ViewGroupBase)?.findByQid(qid)?.let { return it }
        }
        return null
    }

    /** The descendant tagged with this value. */
    fun findDescendant(tag: String): View? = findViewWithTag(tag)

    companion object {
        /** Tag, size (dp, or -2 to wrap), visibility and background colour, shared by every element. */
        fun applyCommonAttributes(view: View, attributes: RadioAttributes) {
            attributes.tag?.let { view.tag = it }
            view.layoutParams = LayoutParams(
                layoutSize(attributes.fixedSize.width, attributes.relativeSize.width),
                layoutSize(attributes.fixedSize.height, attributes.relativeSize.height))
            view.visibility = attributes.visibility
            attributes.backgroundColor?.let {
                view.background = ColorStateDrawable(attributes.radius).apply {
                    applyColor(attributes.backgroundTransparency?.let { t -> app.dialog2.HexColor.fromRgb(it.rgb, t) } ?: it)
                }
            }
        }

        /** A size in dp, "100%" fills the parent, else the element wraps its content. */
        private fun layoutSize(dp: Int, ratio: Float) = when {
            dp >= 0 -> util.SizeSpec.toPx(dp)
            ratio >= 1f -> ViewGroup.LayoutParams.MATCH_PARENT
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
