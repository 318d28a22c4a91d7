package app.direct

import android.net.Uri
import app.bridge.describeProduct
import app.http.HttpFetcher
import jp.co.draratro.hes.home.R
import jp.co.draratro.hes.home.SshApplication
import logging.Logger
import util.BackgroundExecutor
import java.security.InvalidParameterException

/**
 * Obtains the page URL of a concierge request: the concierge server (R.string.CONCIERGE_URL) is
 * asked with the request's log fields as query parameters and answers the page URL as its body.
 */
object DirectUrlFetcher {

    interface Callback {
        fun onUrlObtained(url: String)
        fun onUrlFailed()
    }

    private val TAG = DirectUrlFetcher::class.java.simpleName

    private const val TIMEOUT_MS = 5000

    /**
     * Builds the request on the calling thread, so a missing application throws
     * InvalidParameterException to the caller; the server is asked off that thread.
     */
    fun fetchUrl(data: DirectData, languageCode: String?, countryCode: String?, callback: Callback) {
        val requestUrl = requestUrl(data, languageCode, countryCode)
        BackgroundExecutor.execute {
            // HttpFetcher throws for anything but a 200 answer, and for a connection that fails.
            val url = try {
                HttpFetcher().fetchString(requestUrl, TIMEOUT_MS, TIMEOUT_MS).trim()
            } catch (e: Exception) {
                Logger.log(TAG, e.toString())
                null
            }
            if (url == null) callback.onUrlFailed() else callback.onUrlObtained(url)
        }
    }

    private fun requestUrl(data: DirectData, languageCode: String?, countryCode: String?): String {
        val application = SshApplication.getInstance() ?: throw InvalidParameterException("SshApplication is null.")
        val log = DirectIdActionLog(data.actionType, data.screen.getScreenName())
        data.directId?.let { log.putDirectId(it, data.detail ?: "") }
        data.errorId?.let { log.putParameter("errorId", it.value()) }
        log.putParameter("connectStatus", data.connectStatus.name)
        log.putParameter("deviceId", data.deviceId)
        data.extraInfo?.let { log.putParameter("extraInfo", it) }
        data.message?.let { log.putParameter("message", it) }
        languageCode?.let { log.putParameter("languageCode", it) }
        countryCode?.let { log.putParameter("countryCode", it) }
        val builder = Uri.parse(application.getString(R.string.CONCIERGE_URL)).buildUpon()
            .appendQueryParameter("actionType", log.actionType.name)
            .appendQueryParameter("screenId", log.screenId)
        log.parameters.forEach { (name, value) -> builder.appendQueryParameter(name, value) }
        data.products.forEach { builder.appendQueryParameter("product", it.describeProduct()) }
        return builder.build().toString()
    }
}
