// Stand-in for the ad SDK's HTTP client (outside code): posts a JSON body on the ad thread pool and
// tells the callback the answer's status or the failure; reads an answer as a bitmap (scaled to the
// size asked, when one is given) or as text.
package app.net3

import ad.view.SendCallback
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal object NetworkClient {
    fun post(url: String, json: JSONObject, callback: SendCallback) {
        ThreadPool.getExecutor().execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(json.toString().toByteArray()) }
                    callback.onResponse(connection.responseCode)
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                AdHelper.log("post failed: $url ${e.message}")
                callback.onFailure()
            }
        }
    }

    fun readResponse(connection: HttpURLConnection, width: Int, height: Int, asBitmap: Boolean, followRedirects: Boolean): Any {
        connection.instanceFollowRedirects = followRedirects
        if (connection.responseCode !in 200..299) {
            throw IOException("HTTP ${connection.responseCode}")
        }
        if (!asBitmap) {
            return connection.inputStream.bufferedReader().readText()
        }
        val bitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) } ?: throw IOException("not an image")
        return if (width > 0 && height > 0) Bitmap.createScaledBitmap(bitmap, width, height, true) else bitmap
    }
}
