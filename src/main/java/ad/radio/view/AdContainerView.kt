/*
 * Builds a frame that starts invisible and zero-sized, with a centered spinner tinted gray, and
 * blocks every touch. applyAttributes then copies the tag, fixed size and ratio from
 * RadioAttributes, optionally recolors the spinner, and attaches it. Tag lookups match only this
 * view's own tag.
 */
package ad.radio.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import util.DrawableTints
import util.Ratio
import util.SizeSpec

@SuppressLint("ViewConstructor")
internal class AdContainerView(context: Context) : FrameLayout(context, null), ViewElement {
    var progressBar: ProgressBar? = null

    override var originalTag: String? = null
    override var specifiedSize: SizeSpec? = null
    override var specifiedRatio: Ratio? = null

    init {
        // The view has zero width and height until these params are replaced.
        layoutParams = LayoutParams(0, 0)
        visibility = INVISIBLE
        progressBar = ProgressBar(context).also {
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                .let(it::setLayoutParams)
            it.indeterminateDrawable?.let { d -> DrawableTints.tintDrawable(d, Color.GRAY) }
        }
        // Consume all touches so they do not reach views underneath
        setOnTouchListener { _, _ -> true }
    }

    fun applyAttributes(attributes: RadioAttributes) {
        originalTag = attributes.tag
        specifiedSize = attributes.fixedSize
        specifiedRatio = attributes.relativeSize
        // A missing dimension defaults to a ratio of 1. This needs relativeSize to be non-null, or
        // the !! throws.
        if (!attributes.hasWidth())
            specifiedRatio!!.width = 1f
        if (!attributes.hasHeight())
            specifiedRatio!!.height = 1f
        attributes.color?.let {
            progressBar?.indeterminateDrawable?.let { d ->
                DrawableTints.tintDrawable(d, Color.parseColor(it))
            }
        }
        // Call this once: the spinner gets its parent here, and adding it again throws.
        addView(progressBar)
    }

    override fun findByTag(tag: String): ViewElement? =
        if (tag == originalTag) this else null
}
