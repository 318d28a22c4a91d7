/*
 * Tracks a displayed ad. After the inherited click handling runs onDelayedAction on a background
 * thread, it reloads the ad with the status flags from the ad media. HTTP header events OR a
 * status bit into those flags and copy them to the load context before the optional delegate sees
 * them. Load success or failure waits five seconds before the render listener is notified.
 */
package ad.view

import android.view.View
import app.ads.AdProvider
import app.dialog2.ErrorItem
import app.dialog2.ResponseParam
import app.dialog2.ViewContext
import app.net3.AdHelper
import app.net3.BeaconFlags.StatusFlag
import app.res2.Callback
import app.error.ErrorInfo
import listeners.ClickListener
import listeners.RenderListener

internal class ViewEventTracker(
    view: View,
    listener: ClickListener?,
    private val renderListener: RenderListener?,
    clickBeaconUrl: String,
    private val loadParam: ViewContext,
    private val delegate: HttpListener?,
    private val adLoader: Callback?,
    private val responseParam: ResponseParam
) : AbstractViewTracker(view, listener), HttpListener {

    val clickBeacon = ImpressionBeacon(clickBeaconUrl)

    override fun onHeaders(event: ViewEvent, map: Map<String, List<String>>?) {
        // Maps the event to its status bit. Any other event gives 0, which leaves the flags
        // unchanged when ORed.
        val position = when (event) {
            ViewEvent.READ -> StatusFlag.READ.value
            ViewEvent.COMPLETE -> StatusFlag.COMPLETE.value
            ViewEvent.TEMPORARY_HIDE -> StatusFlag.TEMPORARY_HIDE.value
            ViewEvent.PERMANENT_HIDE -> StatusFlag.PERMANENT_HIDE.value
            else -> 0
        }

        responseParam.adResponse.getAdMedia()?.let {
            // ORing only adds bits, so a bit stays set once set; for example, flags 0b01 and an
            // event bit 0b10 give 0b11.
            it.statusFlags = position.or(it.statusFlags)
            loadParam.position = it.statusFlags
        }

        delegate?.onHeaders(event, map)
    }

    override fun onStart(event: ViewEvent) {
        delegate?.onStart(event)
    }

    override fun onBody(event: ViewEvent, error: ErrorInfo) {
        delegate?.onBody(event, error)
    }

    override fun onError(message: String) {
        delegate?.onError(message)
    }

    override fun onDelayedAction() {
        // Copies the current flags in before loading, so the load carries the bits set by earlier
        // header events.
        responseParam.adResponse.getAdMedia()?.let {
            loadParam.position = it.statusFlags
        }

        // This tracker is passed as the HttpListener, so any events the loader reports go through
        // the flag handling above before reaching the delegate.
        AdProvider.getAdLoader()?.load(loadParam,
            this,
            this.adLoader,
            {
                AdHelper.postDelayed({
                    hideView()
                    this.clickBeacon.fire(false)
                    renderListener?.onSuccess(responseParam)
                }, 5000L)
            },
            { error ->
                AdHelper.postDelayed({
                    renderListener?.onError(ErrorItem(error))
                }, 5000L)
            }
        )
    }
}
