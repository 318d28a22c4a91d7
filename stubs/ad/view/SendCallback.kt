// Stand-in for the ad SDK's answer to a hide request (outside code): a 2xx answer closes the
// sender's request (onClosed), any other answer or a failure hands it a network error (onData).
package ad.view

import app.reader.AdError
import org.json.JSONObject

internal class SendCallback(val json: JSONObject, private val sender: HttpRequestSender) {
    fun onResponse(code: Int) {
        if (code in 200..299) {
            sender.callback?.onClosed(sender.type)
        } else {
            sender.callback?.onData(sender.type, AdError.NETWORK_ERROR)
        }
    }

    fun onFailure() {
        sender.callback?.onData(sender.type, AdError.NETWORK_ERROR)
    }
}
