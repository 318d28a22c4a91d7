/*
 * Wraps a ColorStateDrawable of the given radius in insets converted through SizeSpec.toPx, and
 * remembers the last color applied to it.
 */
package ad.radio.view

import android.graphics.drawable.InsetDrawable
import app.dialog2.HexColor
import util.SizeSpec

internal class VociInsetDrawable(
    val radius: Int,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int
) : InsetDrawable(
    ColorStateDrawable(radius),
    SizeSpec.toPx(left),
    SizeSpec.toPx(top),
    SizeSpec.toPx(right),
    SizeSpec.toPx(bottom)
) {
    @JvmField
    var color: HexColor? = null

    fun setColor(color: HexColor) {
        // The cast relies on the inner drawable still being the ColorStateDrawable from the
        // constructor.
        this.color = color
        (drawable as ColorStateDrawable).applyColor(color)
    }
}
