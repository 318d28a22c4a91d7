package app.dialog3

import app.util.MainThreadExecutor

/**
 * Runs the questionnaire's deferred steps one after another on the main thread, after the event
 * that triggered them.
 */
internal object TaskQueue {
    fun enqueue(task: () -> Unit) {
        MainThreadExecutor.getInstance().post(task)
    }
}
