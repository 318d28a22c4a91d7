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

    fun applyColor(color: HexColor) {
        setColor(Color.parseColor(color.argb))
    }
}
