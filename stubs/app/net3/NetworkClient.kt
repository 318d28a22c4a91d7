// Stand-in for the ad SDK's HTTP client (outside code): posts a JSON body on the ad thread pool and
// tells the callback the answer's status or the failure.
package app.net3

import ad.view.SendCallback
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
}
