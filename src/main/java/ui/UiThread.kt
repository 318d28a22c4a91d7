package ui

import app.util.MainThreadExecutor

/**
 * Runs the block on the main thread, after the current message.
 */
fun UiThread(block: () -> Unit) {
    MainThreadExecutor.getInstance().post(block)
}
