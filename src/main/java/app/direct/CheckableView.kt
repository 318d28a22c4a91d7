package app.direct

import android.content.Intent
import jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview.WebViewActivity
import jp.co.draratro.hes.home.SshApplication
import logging.Logger

/**
 * Shows the concierge page of one request: obtains its URL through DirectUrlFetcher and opens it
 * in the app's web view screen.
 */
class CheckableView(private val data: DirectData) : DirectUrlFetcher.Callback {

    fun send(languageCode: String?, countryCode: String?) {
        DirectUrlFetcher.fetchUrl(data, languageCode, countryCode, this)
    }

    override fun onUrlObtained(url: String) {
        val application = SshApplication.getInstance()
        if (url.isEmpty() || application == null) {
            Logger.log(TAG, "No concierge page to show.")
            return
        }
        // Started from the application context, so the activity needs a task of its own.
        application.startActivity(
            WebViewActivity.createIntent(application, application, url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun onUrlFailed() {
        Logger.log(TAG, "Failed to obtain Concierge URL.")
    }

    companion object {
        private val TAG = CheckableView::class.java.simpleName
    }
}
