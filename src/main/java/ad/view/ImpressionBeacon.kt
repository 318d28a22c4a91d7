package ad.view

import app.net3.AdHelper
import app.net3.ThreadPool
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * One beacon URL (impression or click). Each fire sends a GET to it on the ad thread pool.
 */
internal class ImpressionBeacon(val url: String) {

    fun fire(isImpression: Boolean) {
        ThreadPool.getExecutor().execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    AdHelper.log("beacon ${if (isImpression) "impression" else "click"} $url: ${connection.responseCode}")
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                AdHelper.log("beacon failed: $url ${e.message}")
            }
        }
    }
}
