package ad.radio.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import app.dialog2.HexColor
import util.SizeSpec

/**
 * A solid background with corners of the given radius (dp) in a questionnaire color.
 */
class ColorStateDrawable(radius: Int) : GradientDrawable() {
    init {
        cornerRadius = SizeSpec.toPx(radius).toFloat()
    }

    private var color: HexColor? = null

    fun applyColor(color: HexColor) {
        this.color = color
        setColor(Color.parseColor(color.argb))
    }

    fun currentColor() = color
}
