/*
 * Opens an HttpURLConnection on the given dispatcher and sends the body for POST requests. It maps
 * the outcome to a ConnectResult: success only for status 200, a server error for any other
 * status, and a network error for an IOException.
 */
package app.push

import java.io.IOException
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PrcClient : HttpConnector {

    override suspend fun connect(
        connection: HttpURLConnection,
        body: String?,
        dispatcher: CoroutineDispatcher
    ): ConnectResult =
        try {
            withContext(dispatcher) {
                connection.connect()
                // The body is written only for POST; other methods, or a null body, send nothing.
                if (connection.requestMethod == "POST") {
                    body?.let { data ->
                        connection.outputStream.use { os -> os.write(data.toByteArray()) }
                    }
                }
                val status: Int = connection.responseCode

                when {
                    // Any other code, such as 201 or 204, is reported as a server error.
                    status == 200 -> ConnectResult.SuccessResult
                    else -> ConnectResult.Error(
                        PushResultCode.SERVER_ERROR,
                        "Server error! Status code: $status"
                    )
                }
            }
        } catch (e: IOException) {
            ConnectResult.Error(PushResultCode.NETWORK_ERROR, "Connection error to PRC!: $e")

        } finally {
            // The connection is released on every path, including exceptions other than
            // IOException, which are not caught and still propagate.
            connection.disconnect()
        }

    sealed class ConnectResult {
        object SuccessResult : ConnectResult()
        data class Error(val error: PushResultCode, val message: String) : ConnectResult()
    }
}
