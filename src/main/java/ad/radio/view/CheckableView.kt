package ad.radio.view

import android.graphics.Rect

/**
 * Where a checkable element places its check icon and its image.
 */
object CheckableView {
    enum class IconPosition {
        LEFT, BOTTOM;

        /** The space kept around the icon, in px; none is set for either position. */
        val iconInsets: Rect get() = Rect()

        /** The space kept around the image and text, in px; none is set for either position. */
        val contentInsets: Rect get() = Rect()
    }

    enum class ImagePosition { LEFT, TOP, BOTTOM }
}
