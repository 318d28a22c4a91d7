package ad.radio.view

import android.content.Context
import android.view.View
import android.widget.ScrollView

/**
 * The vertical scroll element, holding one child.
 */
class VertScrollView(context: Context) : ScrollView(context) {
    fun applyAttributes(attributes: RadioAttributes) {
        ViewGroupBase.applyCommonAttributes(this, attributes)
        isVerticalScrollBarEnabled = !attributes.scrollbarHidden
    }

    fun addChild(child: View) {
        addView(child)
    }
}
