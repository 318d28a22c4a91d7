package app.push

import app.push.PrcClient.ConnectResult
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineDispatcher

/** Sends a built connection with its body and tells success from failure. */
interface HttpConnector {
    suspend fun connect(connection: HttpURLConnection, body: String?, dispatcher: CoroutineDispatcher): ConnectResult
}
