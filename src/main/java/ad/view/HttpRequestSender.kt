/*
 * Posts a JSON body holding one progress value to a fixed URL, and keeps the last call's type,
 * progress and listener in public fields.
 */
package ad.view

import app.net3.NetworkClient
import org.json.JSONObject

internal class HttpRequestSender(url: String) {

    var url: String = url
        private set
    var type: HideType = HideType.Unknown

    var progress: Int = 0
    var callback: ChannelListener? = null

    fun sendRequest(
        type: HideType,
        progress: Int,
        callback: ChannelListener
    ) {
        // These are stored before the post because SendCallback is handed this sender.
        this.type = type
        this.progress = progress
        this.callback = callback
        val json = JSONObject(mapOf("progress" to this.progress))
        NetworkClient.post(url, json, SendCallback(json, this))
    }
}
