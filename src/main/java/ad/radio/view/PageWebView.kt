package ad.radio.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import app.dialog3.Action

/**
 * The web page element: loads its URL; PageWebViewClient sends links to the params or the browser
 * delegate (set by the builder), shows the progress bar while loading and runs the load actions.
 */
class PageWebView(context: Context) : WebView(context), ActionContainer {
    override var qid: String? = null
    override val actions: ArrayList<Action> = ArrayList()
    var browserOpenerDelegate: MessageListener? = null
    var params: ItemsResult? = null
    /** The last load's result, LOAD_FINISH or LOAD_FAIL. */
    var actionType: Action.ActionEventType? = null

    private val progressBar = ProgressBar(context).also { addView(it) }

    var progressBarVisible: Boolean
        get() = progressBar.visibility == View.VISIBLE
        set(value) {
            progressBar.visibility = if (value) View.VISIBLE else View.GONE
        }

    /** A plain grey cover shown when the page failed to load. */
    private val loadFailedImage = View(context).also {
        it.setBackgroundColor(Color.LTGRAY)
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0))
    }

    var loadFailedImageVisible: Boolean
        get() = loadFailedImage.visibility == View.VISIBLE
        set(value) {
            loadFailedImage.visibility = if (value) View.VISIBLE else View.GONE
        }

    init {
        progressBarVisible = false
        loadFailedImageVisible = false
        webViewClient = PageWebViewClient(this)
    }

    fun applyAttributes(attributes: RadioAttributes) {
        ViewGroupBase.applyCommonAttributes(this, attributes)
        qid = attributes.questionId
        (attributes.url as? String)?.let { loadUrl(it) }
    }
}
