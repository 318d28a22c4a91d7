package app.dialog3

import loader.LoadCallback
import java.net.URL

/**
 * Loads questionnaire files by id from [baseUrl] and reports them to [listener].
 */
abstract class UrlLoader {
    abstract var baseUrl: URL?
    abstract var listener: AnswerRecorder?

    abstract fun load(type: CheckableView, id: String)

    /**
     * Fetches the text at [url] with NetworkLoader; a failure or an answer other than 200 gives the
     * error instead of the text.
     */
    fun fetch(url: URL, completion: (String?, LoadError?) -> Unit) {
        NetworkLoader().logResponse(url, LoadCallback { result, _, errorMessage ->
            if (errorMessage == null && result is String) {
                completion(result, null)
            } else {
                completion(null, LoadError(errorMessage ?: "Failed to load : $url"))
            }
        })
    }

    class LoadError(private val message: String) {
        fun value(): String = message
    }
}
