// Stand-in for the ad SDK's session executor (outside code, not rebuilt). execute asks the ad's
// JSON ({"format", "metadata": {...}}) from the ad server (client.baseUrl + requestId), checks the
// ad's cap with the app's AdEligibility for the request's target id, and runs the app's LoadTask,
// which saves the read record and fires the impression beacons; a refused or failed ad puts an
// ErrorResult in the callback. The metadata keys are the stand-in's own: "startTime" (ISO, UTC),
// "countLimit", "latestDelayMinutes", "delayMinutes", "ignoreVoidLimitCount", "endTime" (the read
// record's expiry), "impressionUrl" and "fallbackImpressionUrl".
package app.ads

import ad.view.ImpressionListener
import ad.view.ImpressionTracker
import adparams.AdResponse
import app.dialog2.ErrorResult
import app.dialog2.ResponseParam
import app.dialog2.ViewContext
import app.error.AdErrorCode
import app.error.AdException
import app.net3.IsoDateParser
import app.session.SessionSettings
import org.json.JSONException
import org.json.JSONObject
import runtime.TaskContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class SessionExecutor {
    val repository = ContentReadRecordRepository()
    val isoDateParser = lazy { IsoDateParser() }

    fun createTracker(
        responseParams: ResponseParam,
        listener: ImpressionListener?,
        metadata: JSONObject,
        settings: SessionSettings
    ): ImpressionTracker =
        ImpressionTracker(metadata.getString("impressionUrl"), metadata.optString("fallbackImpressionUrl"))

    companion object {
        @JvmStatic
        fun buildSessionId(metadata: JSONObject, now: String): String = metadata.optString("endTime", now)

        @JvmStatic
        fun execute(
            client: TaskContext,
            requests: List<*>,
            timeoutMs: Int,
            connection: SessionExecutor,
            requestId: String,
            headers: Map<*, *>,
            callback: Ref.ObjectRef<Any?>,
            doneLatch: CountDownLatch
        ) {
            val request = requests[0] as ViewContext
            try {
                val http = URL(client.baseUrl + requestId).openConnection() as HttpURLConnection
                http.connectTimeout = timeoutMs
                http.readTimeout = timeoutMs
                headers.forEach { (key, value) -> http.setRequestProperty(key.toString(), value.toString()) }
                val json = try {
                    JSONObject(http.inputStream.bufferedReader().readText())
                } finally {
                    http.disconnect()
                }
                val settings = AdLoaderFactory.createAdLoader(connection, json)
                val metadata = json.getJSONObject("metadata")
                fun number(key: String) = if (metadata.has(key)) metadata.getLong(key) else null
                val eligible = AdEligibility.isEligible(
                    number("countLimit")?.toInt(), number("latestDelayMinutes"), number("delayMinutes"),
                    metadata.getString("startTime"), request.targetID.toString(),
                    metadata.optBoolean("ignoreVoidLimitCount")
                )
                if (!eligible) {
                    throw AdException(AdErrorCode.SNCADERR_NOT_ELIGIBLE)
                }
                val responseParams = ResponseParam()
                responseParams.format = json.optString("format")
                responseParams.success = true
                responseParams.adResponse = AdResponse()
                LoadTask(request, connection, metadata, responseParams, settings, callback, doneLatch).invoke()
            } catch (e: AdException) {
                fail(callback, doneLatch, e, requestId)
            } catch (e: IOException) {
                fail(callback, doneLatch, AdException(AdErrorCode.SNCADERR_HTTP_GET_IO_EXCEPTION, e), requestId)
            } catch (e: JSONException) {
                fail(callback, doneLatch, AdException(AdErrorCode.SNCADERR_HTTP_GET_FAILURE, e), requestId)
            }
        }

        private fun fail(callback: Ref.ObjectRef<Any?>, doneLatch: CountDownLatch, e: AdException, name: String) {
            callback.element = ErrorResult(e, name)
            doneLatch.countDown()
        }
    }
}
