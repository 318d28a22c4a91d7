/*
 * Supplies an ad loader for creatives marked external; it loads nothing over the network, and its
 * request and execute both turn the creative's extras into response headers. The nested factory
 * decides from the creative's external extra whether such a loader exists at all, and the
 * lifecycle and connection methods do nothing.
 */
package app.ads

import adparams.AdResponse
import adparams.AdViewInfo
import adparams.ViewItem
import app.callbacks.DeviceEventListener
import app.dialog2.AdConfig.Creative
import app.dialog2.ConnectRequest
import app.dialog2.ErrorResult
import app.dialog2.ResponseParam
import app.dialog2.SessionContext
import app.error.AdErrorCode
import app.error.AdException
import app.net3.AdHelper
import app.net3.AdSize
import org.json.JSONException
import java.util.HashMap
import java.util.Locale

class ExternalAdLoader : Connection {
    companion object {
        val factory: ExternalAdLoaderFactory = ExternalAdLoaderFactory()
    }
    /**
     * Returning null means the ErrorState check in AdLoaderCache.getLoader never rejects this
     * loader.
     */
    override fun getState(): DeviceEventListener? = null


    /**
     * AdLoaderCache keys cached loaders by this name.
     */
    override fun getName(): String = "EXTERNAL"

    lateinit var creative: Creative

    fun buildResponse(): ResponseParam {
        val headers = HashMap<String, String>()
        // Requires creative to be set first, by the factory or setListener, and its extras to be
        // non-null.
        val extras = creative.extras !!
        for (extraKey in extras.keys()) {
            // Null keys and JSON null values are skipped; getString can throw JSONException, which
            // execute and request turn into an ErrorResult.
            if (extraKey != null && !extras.isNull(extraKey)) {
                val extraValue = extras.getString(extraKey)
                headers[extraKey] = extraValue
            }
        }
        // Success is always true here, and the headers are the only ad response content set.
        val responseParams = ResponseParam()
        responseParams.setFormat(creative.format)
        responseParams.setSuccess(true)
        responseParams.setAdResponse(AdResponse())
        responseParams.adResponse.setHeaders(headers)

        return responseParams
    }

    override fun destroy() {
    }

    override fun pause() {
    }

    override fun setListener(creative: Creative) {
        this.creative = creative
    }

    override fun execute(
        responseParams: ResponseParam,
        loadParams: SessionContext
    ): Any {
        try {
            AdHelper.log("loadVoci external")
            // Gives the same result as request; the response parameters and context passed in are
            // not used.
            return AdViewInfo(null, buildResponse(), null)
        } catch (e: JSONException) {
            return ErrorResult(
                AdException(AdErrorCode.SNCADERR_EXTERNAL_JSON_EXCEPTION, e),
                "EXTERNAL"
            )
        }
    }

    override fun request(
        params: ConnectRequest,
        loadParams: SessionContext,
        viewItem: ViewItem?,
        adSize: AdSize
    ): Any {
        return try {
            AdHelper.log("load external")
            AdViewInfo(null, buildResponse(), null)
        } catch (e: JSONException) {
            ErrorResult(
                AdException(AdErrorCode.SNCADERR_EXTERNAL_JSON_EXCEPTION, e),
                "EXTERNAL"
            )
        }
    }


    override fun connect() {
    }

    override fun disconnect() {
    }

    override fun isConnected() = false

    override fun setState(state: DeviceEventListener) {
    }

    class ExternalAdLoaderFactory {
        /**
         * Returns a loader only when external is true in any letter case, and null when the key is
         * absent or false. A JSON null or any other value throws AdException, and JSON errors are
         * rethrown as AdException too.
         */
        fun fromCreative(creative: Creative): ExternalAdLoader? {
            try {
                val extras = creative.extras
                if (extras == null || !extras.has("external")) {
                    return null
                }
                if (creative.extras !!.isNull("external")) {
                    throw AdException(AdErrorCode.SNCADERR_EXTERNAL_VALUE_UNEXPECTED)
                }
                // Locale.ROOT keeps lowercasing independent of the device locale, so TRUE always
                // matches.
                val value = creative.extras !!.getString("external").lowercase(Locale.ROOT)
                return if (value == "true") {
                    val externalAdLoader = ExternalAdLoader()
                    externalAdLoader.creative = creative
                    externalAdLoader
                } else if (value == "false") {
                    null
                } else {
                    throw AdException(AdErrorCode.SNCADERR_EXTERNAL_VALUE_UNEXPECTED)
                }
            } catch (e: JSONException) {
                throw AdException(AdErrorCode.SNCADERR_EXTERNAL_JSON_EXCEPTION, e)
            }
        }
    }
}
