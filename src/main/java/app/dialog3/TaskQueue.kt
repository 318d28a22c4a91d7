package app.dialog3

import android.os.Handler
import android.os.Looper

/**
 * Runs the questionnaire's deferred steps one after another on the main thread, after the event
 * that triggered them.
 */
internal object TaskQueue {
    private val handler = Handler(Looper.getMainLooper())

    fun enqueue(task: () -> Unit) {
        handler.post(task)
    }
}
