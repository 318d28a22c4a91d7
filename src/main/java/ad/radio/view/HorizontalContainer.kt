package ad.radio.view

import android.content.Context

/**
 * The horizontal container element.
 */
class HorizontalContainer(context: Context) : ViewGroupBase(context) {
    init {
        orientation = HORIZONTAL
    }
}
