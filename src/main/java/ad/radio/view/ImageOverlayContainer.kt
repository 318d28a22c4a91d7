package ad.radio.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * The overlay container element: its children are stacked on each other.
 */
class ImageOverlayContainer(context: Context) : FrameLayout(context) {
    fun applyAttributes(attributes: RadioAttributes) {
        ViewGroupBase.applyCommonAttributes(this, attributes)
    }

    fun addChildren(children: List<View>) {
        children.forEach { addView(it) }
    }
}
