package ui

import android.os.Handler
import android.os.Looper

/**
 * Runs the block on the main thread, after the current message.
 */
fun UiThread(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
