/*
 * Runs on behalf of a waiting caller: it bumps the target's read record, fires the impression
 * trackers, then hands an AdViewData to the caller through holder and latch.
 */
package app.ads

import adparams.AdViewData
import app.adcontent.ContentReadRecord
import app.dialog2.ResponseParam
import app.dialog2.ViewContext
import app.session.SessionSettings
import org.json.JSONObject
import java.util.Date
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class LoadTask(
    private val request: ViewContext,
    private val loader: SessionExecutor,
    private val metadata: JSONObject,
    private val responseParams: ResponseParam,
    private val adObject: SessionSettings,
    private val holder: Ref.ObjectRef<Any?>,
    private val latch: CountDownLatch
) : () -> Unit {
    override fun invoke() {
        val targetId = request.targetID.toString()
        val existingRecord = loader.repository.getRecord(targetId)
        // The first read of a target gets count 1.
        val count = (existingRecord?.count ?: 0) + 1
        val now = Date()
        // Formatting holds the parser object's monitor, because the formatter is reached through
        // the shared loader.
        val sessionIdSource = synchronized(loader.isoDateParser.value) {
            loader.isoDateParser.value.formatter.format(now)
        }
        val sessionId = SessionExecutor.buildSessionId(metadata, sessionIdSource)
        val durationMs = loader.isoDateParser.value.parseDate(sessionId).time
        val record = ContentReadRecord(targetId, count, now.time, durationMs)
        loader.repository.saveRecord(record)

        val impressionTracker = loader.createTracker(
            responseParams,
            null,
            metadata,
            adObject
        )
        impressionTracker.fireImpression()
        impressionTracker.fireFallbackImpression()

        // holder is written before countDown, so a thread returning from latch.await sees this
        // value.
        holder.element =
            AdViewData(null, responseParams, null)
        latch.countDown()
    }
}
