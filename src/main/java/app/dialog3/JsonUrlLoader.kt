/*
 * The fetch result decides which listener call is made: a failure message goes to recordAnswer and
 * the fetched JSON goes to removeAnswer.
 */
package app.dialog3

import java.net.MalformedURLException
import java.net.URL

// Loads "<baseUrl><id>.json" and reports the result to the listener
class JsonUrlLoader : UrlLoader() {

    private val suffix = ".json"

    override var baseUrl: URL? = null

    override var listener: AnswerRecorder? = null

    fun buildUrl(id: String): URL? {
        return try {
            // A null baseUrl puts the text "null" before the id, which has no protocol, so the
            // constructor throws and this returns null.
            URL("${this.baseUrl?.toURI()?.toASCIIString()}$id$suffix")
        } catch (error: MalformedURLException) {
            null
        }
    }

    override fun load(type: CheckableView, id: String) {
        val url = this.buildUrl(id)

        if (url == null) {
            listener?.recordAnswer(type, "Can't create URL. ID : )$id")
            return
        }

        // If both json and error are null, neither branch runs and the listener is not called.
        fetch(url) { json, error ->
            if (json == null && error != null) {
                listener?.recordAnswer(type, error.value())
            } else if (json != null) {
                this.listener?.removeAnswer(type, json)
            }
        }
    }
}
