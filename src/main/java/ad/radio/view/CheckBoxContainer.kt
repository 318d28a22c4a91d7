package ad.radio.view

import android.content.Context

/**
 * The vertical container element; also a column of a check-box or radio group.
 */
class CheckBoxContainer(context: Context) : ViewGroupBase(context) {
    init {
        orientation = VERTICAL
    }
}
