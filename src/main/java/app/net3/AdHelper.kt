package app.net3

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.net.URLEncoder

/**
 * Small helpers of the ad views: delayed work on the main thread, intent checks and logging.
 */
object AdHelper {
    private const val TAG = "AdHelper"
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()

    @JvmStatic
    fun postDelayed(task: () -> Unit, delayMillis: Long) {
        mainHandler.postDelayed({ task() }, delayMillis)
    }

    @JvmStatic
    fun canResolveIntent(context: Context, intent: Intent): Boolean =
        intent.resolveActivity(context.packageManager) != null

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }

    object EncodeHelper {
        @JvmStatic
        fun urlEncode(value: String): String = URLEncoder.encode(value, "UTF-8")
    }

    @JvmStatic
    fun logError(message: String, error: Throwable) {
        Log.e(TAG, message, error)
    }
}
