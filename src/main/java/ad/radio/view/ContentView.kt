package ad.radio.view

import android.content.Context

/**
 * The content layer of a questionnaire dialog, holding the layout and the indicator.
 */
class ContentView(context: Context) : ViewGroupBase(context) {
    init {
        orientation = VERTICAL
        // Taps on the content don't reach the dialog layer's close delegate.
        isClickable = true
    }
}
