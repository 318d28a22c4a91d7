/*
 * Loads layout JSON by id, answering from an in-memory store when it can and otherwise downloading
 * through a JsonUrlLoader on a background HandlerThread. The async entry points post work to that
 * thread's looper. A cache hit completes on that thread right away. A miss stores the id and
 * callback as the one pending request and starts a download. The loader calls back into
 * recordAnswer, which completes with null, or into removeAnswer, which caches the JSON and
 * completes with it.
 */
package app.dialog3

import android.content.Context
import android.os.Handler
import android.os.HandlerThread

open class TemplateLoader(
    private val context: Context
): AnswerRecorder {

    /**
     * Handler(thread.looper) needs this thread started, which initialize does from init.
     */
    private val thread = HandlerThread("fileDownloadThread")
    private var cache: AnswerStore? = null
    private val downloader = JsonUrlLoader()

    /**
     * There is only one pending slot, so a second miss before the first download reports back
     * overwrites both id and callback.
     */
    private var pendingId: String? = null
    private var pendingCallback: ((String?) -> Unit)? = null

    fun readDesignTemplate(fileName: String): String? = cache?.getValue(fileName, StorageType.Layout)
    fun readScreenDefinition(fileName: String): String? = cache?.getValue(fileName, StorageType.Extension)

    /**
     * The non-null assertion relies on initialize having set the cache, which init guarantees.
     */
    fun writeDesignTemplate(fileName: String, json: String) = cache!!.putValue(fileName, json, StorageType.Layout)
    fun writeScreenDefinition(fileName: String, json: String) = cache!!.putValue(fileName, json, StorageType.Extension)
    fun getDownloader(): JsonUrlLoader {
        return downloader
    }

    init {
        initialize()
    }

    fun initialize() {
        downloader.listener = this
        cache = InMemoryAnswerStore()
        thread.start()
    }

    fun shutdown() {
        thread.quit()
    }

    open fun loadTemplateAsync(id: String, completion: (String?) -> Unit) {
        Handler(thread.looper).post {
            fetchTemplate(id, completion)
        }
    }

    open fun loadScreenAsync(id: String, useDv2: Boolean = true, completion: (String?) -> Unit) {
        Handler(thread.looper).post {
            fetchScreen(useDv2, id, completion)
        }
    }

    override fun recordAnswer(download: CheckableView, error: String) {
        val completion = pendingCallback ?: return
        val id = pendingId
        // For example, if "home_dv2" fails, this retries loadScreenAsync("home", useDv2 = false).
        // The retry posts a new fetch with the same completion, so the caller still gets exactly
        // one answer.
        if (id != null && download == CheckableView.SCREEN_DEFINITION && id.endsWith("_dv2")) {
            loadScreenAsync(id.dropLast(4), useDv2 = false, completion)
            return
        }
        pendingId = null
        completion(null)
    }

    override fun removeAnswer(download: CheckableView, json: String) {
        val completion = pendingCallback ?: return
        // Without a pending id nothing is cached, and the caller gets null.
        val id = pendingId ?: run {
            completion(null)
            return
        }
        pendingId = null
        when (download) {
            CheckableView.DESIGN_TEMPLATE -> writeDesignTemplate(fileName = id, json = json)
            CheckableView.SCREEN_DEFINITION -> writeScreenDefinition(fileName = id, json = json)
            else -> {}
        }
        completion(json)
    }

    private fun fetchTemplate(id: String, completion: (String?) -> Unit) {
        readDesignTemplate(id)?.let {
            completion(it)
        } ?: run {
            pendingId = id
            pendingCallback = completion
            downloader.load(CheckableView.DESIGN_TEMPLATE, id)
        }
    }

    private fun fetchScreen(useDv2: Boolean, id: String, completion: (String?) -> Unit) {
        // Definitions are looked up and downloaded under the suffixed name first, so id "home"
        // becomes "home_dv2". The same name is later used as the cache key.
        val fileName = if (useDv2) "${id}_dv2" else id
        readScreenDefinition(fileName)?.let {
            completion(it)
        } ?: run {
            pendingId = fileName
            pendingCallback = completion
            downloader.load(CheckableView.SCREEN_DEFINITION, fileName)
        }
    }

    companion object
}
