/*
 * Posts the JSON body to the URL over HTTPS, with up to three attempts. Each attempt opens a new
 * connection, writes the body as UTF-8 and checks for HTTP 200. Failures are logged only on the
 * third attempt.
 */
package app.dialog3

import java.io.IOException
import java.io.OutputStream
import java.net.SocketTimeoutException
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import logging.Logger
import org.json.JSONObject

internal class ImpressionSender(private val url: URL, private val json: JSONObject, private val timeout: Int) {

  companion object {
    private const val RETRY_COUNT = 3
  }

  fun send() {
    var stream: OutputStream? = null
    var connection: HttpsURLConnection? = null

    // The index i runs from 1 to 3. Even `continue` passes through finally, so the stream is
    // closed and the connection dropped before each retry.
    for (i in 1 until RETRY_COUNT + 1) {
      try {
        // A connection that is not HTTPS casts to null and counts as a failed attempt.
        connection = url.openConnection() as? HttpsURLConnection
        if (connection == null) {
          if (i == RETRY_COUNT) {
            Logger.log("Impression Operation: Open connection error.")
          }
          continue
        }

        connection.requestMethod = "POST"
        connection.connectTimeout = timeout
        connection.doOutput = true
        connection.connect()

        stream = connection.outputStream
        stream?.write(json.toString().toByteArray(Charsets.UTF_8))
        Logger.log("Send display impression: $json")

        // A non-200 reply retries on attempts 1 and 2; on attempt 3 it is logged and send returns
        // without throwing.
        if (connection.responseCode != HttpsURLConnection.HTTP_OK) {
          if (i < RETRY_COUNT) {
            continue
          }
          Logger.log("Impression Operation: POST response error.")
        }

        return
      } catch (e: SocketTimeoutException) {
        if (i < RETRY_COUNT) {
          continue
        }
        Logger.log("Impression Operation: Connection timeout error.")
      } catch (e: IOException) {
        if (i < RETRY_COUNT) {
          continue
        }
        Logger.log("Impression Operation: Failed to connect: $e")
      } finally {
        try {
          stream?.close()
        } catch (e: IOException) {
          if (i == RETRY_COUNT) {
            Logger.log("Impression Operation: Failed to connect: $e")
          }
        }
        connection?.disconnect()
      }
    }
  }

  /**
   * Runs send on the calling thread.
   */
  fun execute() {
    send()
  }
}
