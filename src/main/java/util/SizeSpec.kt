package util

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * A width and height in dp; -1 marks an unset side.
 */
class SizeSpec(var width: Int, var height: Int) {

    fun isSet() = width >= 0 && height >= 0

    companion object {
        /** Both sides unset: the element wraps its content. */
        fun createDefault() = SizeSpec(-1, -1)

        fun toPx(dp: Int): Int = roundToPx(dp * Resources.getSystem().displayMetrics.density)

        fun roundToPx(px: Float): Int = px.roundToInt()
    }
}
