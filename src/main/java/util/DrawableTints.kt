package util

import android.graphics.drawable.Drawable

/**
 * Tints drawables in one colour.
 */
object DrawableTints {
    fun tintDrawable(drawable: Drawable, color: Int) {
        drawable.setTint(color)
    }
}
