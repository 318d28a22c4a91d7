/*
 * Fetches a URL on a new thread for each call, either as text or as a decoded bitmap, and reports
 * through the callback as (result, response code, error message). Both fetch paths follow the same
 * steps: open an HTTP connection, apply the optional timeout, send an uncached GET, read the body
 * only on HTTP 200, and disconnect in finally. Callbacks run on the worker thread, not on the
 * caller's thread. Failures that occur before a response arrives are reported with a null result
 * and a null code.
 */
package app.dialog3

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.net3.AdHelper
import loader.LoadCallback
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL

/**
 * Loads text and bitmaps over HTTP on background threads.
 */
class NetworkLoader : UrlLogger {
    /**
     * Applied as both the connect and the read timeout, in milliseconds as HttpURLConnection
     * expects. It is read when each fetch runs, so a change affects later fetches. Null keeps the
     * connection defaults.
     */
    var timeout: Int? = null

    /**
     * Returns at once; the bitmap fetch and its callback run on a new thread.
     */
    override fun logRequest(imageUrl: URL, completionHandler: LoadCallback) {
        Thread {
            fetchBitmap(imageUrl, this, completionHandler)
        }.start()
    }

    /**
     * Returns at once; the text fetch and its callback run on a new thread.
     */
    override fun logResponse(url: URL, completionHandler: LoadCallback) {
        Thread {
            fetchText(url, this, completionHandler)
        }.start()
    }

    companion object {
        fun fetchText(url: URL, loader: NetworkLoader, completionHandler: LoadCallback) {
            var conn: HttpURLConnection? = null
            try {
                // A URL whose scheme does not give an HttpURLConnection makes the safe cast return
                // null, and this is reported as a failure instead of throwing.
                conn = url.openConnection() as? HttpURLConnection
                if (conn == null) {
                    completionHandler.onResult(null, null, "Failed to create connection : $url")
                    return
                }
                loader.timeout?.let { timeout ->
                    conn.connectTimeout = timeout
                    conn.readTimeout = timeout
                }
                conn.useCaches = false
                conn.requestMethod = "GET"
                conn.connect()

                val responseCode: Int = conn.responseCode
                var errorMessage: String? = conn.responseMessage
                // Stays empty for any status other than 200, so the callback then receives an
                // empty string together with the code and the server's reason phrase, for example
                // 404 with "Not Found".
                var text = ""
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    errorMessage = null
                    val inputStream = conn.inputStream
                    inputStream.bufferedReader().use { reader ->
                        text = reader.readText()
                    }
                }
                completionHandler.onResult(text, responseCode, errorMessage)
            } catch (e: SocketTimeoutException) {
                // SocketTimeoutException is a subclass of IOException, so this catch must stay
                // before the general one or the timeout message would never be reported.
                completionHandler.onResult(null, null, "Connection timeout error : $url")
            } catch (e: IOException) {
                completionHandler.onResult(null, null, "Failed to connect : $url")
            } finally {
                // Also runs after the early return and after the catches, and does nothing when
                // the connection was never created.
                conn?.disconnect()
            }
        }

        fun fetchBitmap(
            imageUrl: URL,
            loader: NetworkLoader,
            completionHandler: LoadCallback
        ) {
            var conn: HttpURLConnection? = null
            var inputStream: InputStream? = null
            try {
                conn = imageUrl.openConnection() as? HttpURLConnection
                if (conn == null) {
                    completionHandler.onResult(null, null, "Failed to create connection : $imageUrl")
                    return
                }
                loader.timeout?.let { timeout ->
                    conn.connectTimeout = timeout
                    conn.readTimeout = timeout
                }
                conn.useCaches = false
                conn.requestMethod = "GET"
                conn.connect()

                val responseCode: Int = conn.responseCode
                var errorMessage: String? = conn.responseMessage
                var bitmap: Bitmap? = null
                // On a non-200 status the bitmap stays null and the server's message is passed on
                // unchanged.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.inputStream
                    // decodeStream returns null for data it cannot decode; that case is reported
                    // together with the HTTP code.
                    bitmap = BitmapFactory.decodeStream(inputStream)
                    if (bitmap == null) {
                        completionHandler.onResult(null, responseCode, "Bitmap decoding failed")
                        return
                    }
                    errorMessage = null
                }
                completionHandler.onResult(bitmap, responseCode, errorMessage)
            } catch (e: SocketTimeoutException) {
                completionHandler.onResult(null, null, "Connection timeout error : $imageUrl")
            } catch (e: IOException) {
                completionHandler.onResult(null, null, "Failed to connect : $imageUrl")
            } finally {
                // The stream is closed before the connection is disconnected. A failure to close
                // is logged, and the callback is also invoked with a failure message.
                if (inputStream != null) {
                    try {
                        inputStream.close()
                    } catch (e: IOException) {
                        AdHelper.logError("inputStream.close() failed.", e)
                        completionHandler.onResult(null, null, "Failed to connect : $imageUrl")
                    }
                }
                conn?.disconnect()
            }
        }
    }
}
