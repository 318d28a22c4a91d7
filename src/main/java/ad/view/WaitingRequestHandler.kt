/*
 * Serializes hide requests. Each request is queued on one worker thread, which sends it and then
 * blocks on a semaphore until onClosed or onData releases it, so at most one request is
 * outstanding. The request's progress is the chosen status bit ORed with the current flags.
 * Results go to the caller's listener on a pooled thread, at most once per request. onClosed also
 * records the hide type in statusFlags.
 */
package ad.view

import app.reader.AdError
import app.net3.AdHelper
import app.net3.BeaconFlags.StatusFlag
import app.net3.ThreadPool
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore

class WaitingRequestHandler(url: String, initialFlags: Int) : ChannelListener {

    var statusFlags: Int = initialFlags

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val request: HttpRequestSender = HttpRequestSender(url)
    private var callback: ChannelListener? = null

    /**
     * Starts with no permits, so acquire blocks until a response callback releases one.
     */
    private val waitSignal = Semaphore(0)

    fun requestPermanentHide(listener: ChannelListener) {
        sendRequest(HideType.PermanentHide, StatusFlag.PERMANENT_HIDE, listener)
    }

    fun sendRequest(
        type: HideType,
        statusFlag: StatusFlag,
        listener: ChannelListener
    ) {
        executor.execute {
            // Set on the worker thread just before sending, so the stored listener belongs to this
            // request.
            callback = listener
            request.sendRequest(type, statusFlag.value or statusFlags, this)
            try {
                waitSignal.acquire()
            } catch (ex: InterruptedException) {
                AdHelper.log("requestAndWaitingCallBack: ${ex.message}")
            }
        }
    }

    fun shutdown() {
        executor.shutdown()
    }

    override fun onClosed(type: HideType) {
        // The callback is cleared before dispatch, so a second response for the same request skips
        // the listener but still releases the semaphore.
        callback?.let {
            callback = null
            ThreadPool.getExecutor().execute {
                updateStatusFlags(type)
                it.onClosed(type)
            }
        }

        waitSignal.release()
    }

    override fun onData(type: HideType, error: AdError) {
        callback?.let {
            callback = null
            ThreadPool.getExecutor().execute {
                it.onData(type, error)
            }
        }
        waitSignal.release()
    }

    fun updateStatusFlags(type: HideType) {
        // onClosed calls this on the pooled thread before notifying the listener; for example,
        // TemporaryHide adds the TEMPORARY_HIDE bit to the existing flags.
        statusFlags = when (type) {
            HideType.TemporaryHide -> statusFlags.or(StatusFlag.TEMPORARY_HIDE.value)
            HideType.PermanentHide -> statusFlags.or(StatusFlag.PERMANENT_HIDE.value)
            HideType.Unknown -> {
                AdHelper.log("RequestCallbackType is unknown")
                statusFlags
            }
        }
    }
}
