/*
 * Tracks a page view's load lifecycle. It shows the spinner when a load starts and records any
 * error callback as LOAD_FAIL. When the load finishes, it hides the spinner, shows the failure
 * image on failure, and runs the parent's actions that match the final state. The parent is held
 * weakly, and each callback skips the view once it is gone. Link clicks never navigate the view:
 * pattern matches go to the result listener, and https links go to the browser opener.
 */
package ad.radio.view

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.dialog3.Action
import app.dialog3.Action.ActionEventType.LOAD_FAIL
import app.dialog3.Action.ActionEventType.LOAD_FINISH
import java.lang.ref.WeakReference
import java.net.URI
import java.util.regex.Pattern

internal class PageWebViewClient(parent: PageWebView) : WebViewClient() {
    val parentRef: WeakReference<PageWebView> = WeakReference(parent)

    /**
     * Starts as LOAD_FINISH and goes back to it after every finish, so only errors since the last
     * finish count.
     */
    var loadState: Action.ActionEventType = LOAD_FINISH
        private set

    /**
     * True if any pattern matches anywhere in the url, not only as a full match. A null or empty
     * list matches nothing. Each pattern is rebuilt from its source text, so flags set on the
     * Pattern are not kept.
     */
    fun matchesPattern(url: String, patterns: List<Pattern>?): Boolean {
        if (patterns.isNullOrEmpty()) return false
        patterns.forEach {
            if (Regex(it.toString()).containsMatchIn(url))
                return true
        }
        return false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Loads of about:blank leave the spinner alone.
        if (parentRef.get()?.url == "about:blank") return
        super.onPageStarted(view, url, favicon)
        parentRef.get()?.progressBarVisible = true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        parentRef.get()?.takeIf {
            it.url != "about:blank"
        }?.run {
            progressBarVisible = false
            // The failure image is shown only when an error was recorded since the last finish.
            loadFailedImageVisible = loadState == LOAD_FAIL
            // Run the actions registered for the final load state
            actions.asSequence().filter {
                it.eventType == loadState
            }.forEach { it.run() }
        }
        // The next load starts clean; its error callbacks may come before its onPageStarted.
        loadState = LOAD_FINISH
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // Subresource errors are ignored. A null request gives null == false, which is false, so
        // it counts as main-frame.
        if (request?.isForMainFrame == false) return
        loadState = LOAD_FAIL
        parentRef.get()?.actionType = loadState
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        if (request?.isForMainFrame == false) return
        loadState = LOAD_FAIL
        parentRef.get()?.actionType = loadState
    }

    /**
     * SSL errors fail the load whatever the frame, and cancel() stops the page from loading.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        loadState = LOAD_FAIL
        parentRef.get()?.actionType = loadState
        handler?.cancel()
    }

    @SuppressWarnings("deprecation")
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        // This older callback carries no frame information, so every error it reports fails the
        // load.
        loadState = LOAD_FAIL
        parentRef.get()?.actionType = loadState
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val params = parentRef.get()?.params
        if (url != null) {
            // When the url matches a pattern, it goes to the result listener, and returning true
            // keeps the view from loading it.
            if (params != null && matchesPattern(url, params.items as List<Pattern>?)) {
                params.result?.onMessage(url)
                return true
            }
            // Only https links are handed to the browser opener
            if (runCatching { URI(url).scheme }.getOrNull() != "https")
                return true
            parentRef.get()?.browserOpenerDelegate?.onMessage(url)
        }
        // Returning true for every url means the view itself never follows a link.
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (request != null) {
            val params = parentRef.get()?.params
            val url = request.url.toString()
            if (params != null && matchesPattern(url, params.items as List<Pattern>?)) {
                params.result?.onMessage(url)
                return true
            }
            // Only https links are handed to the browser opener
            if (runCatching { URI(url).scheme }.getOrNull() != "https")
                return true
            parentRef.get()?.browserOpenerDelegate?.onMessage(url)
        }
        return true
    }
}
