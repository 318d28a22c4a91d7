package ad.radio.view

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import ad.radio.view.ElementType.AttributeKey

/**
 * The label element: a text with its font, colour, alignment and line count.
 */
class ADLabel(context: Context) : TextView(context) {

    fun applyAttributes(attributes: RadioAttributes) {
        ViewGroupBase.applyCommonAttributes(this, attributes)
        text = attributes.text
        textSize = attributes.fontSize
        attributes.typeface?.let { typeface = it }
        attributes.fontColor?.let { setTextColor(Color.parseColor(it)) }
        gravity = attributes.textAlignment
        maxLines = attributes.lines
    }

    companion object {
        /** The attributes a label reads. */
        val SUPPORTED_ATTRIBUTES = listOf(
            AttributeKey.TAG, AttributeKey.WIDTH, AttributeKey.HEIGHT, AttributeKey.VISIBILITY, AttributeKey.BACKGROUND_COLOR,
            AttributeKey.BACKGROUND_TRANSPARENCY, AttributeKey.RADIUS, AttributeKey.TEXT, AttributeKey.FONTS,
            AttributeKey.FONT_SIZE, AttributeKey.FONT_COLOR, AttributeKey.ALIGNMENT, AttributeKey.LINES)
    }
}
