package ad.view

import android.content.Intent
import android.net.Uri
import android.view.View
import app.net3.AdHelper
import listeners.ClickListener

internal class AdLinkViewTracker(
    listener: ClickListener?,
    private val clickView: View,
    clickBeaconUrl: String,
    private val deepLinkUrl: String?,
    private val fallbackUrl: String?,
) : AbstractViewTracker(clickView, listener) {

    private val clickBeacon = ImpressionBeacon(clickBeaconUrl)

    /**
     * With the click-listener delay, the link opens about 5 seconds after a click, and never
     * within the first 5 seconds after construction.
     */
    override fun onDelayedAction() {
        // Wait for 5 seconds and then open the link
        AdHelper.postDelayed({ openLink() }, 5000L)
    }

    /**
     * Opens the link.
     *
     * This function first hides the view and then tries to open the link in the following order:
     * 1. If a deep link URL is provided, it tries to open it using an Intent.
     * 2. If the deep link URL cannot be resolved or is not provided, it tries to open the fallback URL using an Intent.
     * 3. If the deep link URL can be resolved, it fires a click beacon and starts the activity with the deep link URL.
     * 4. If the fallback URL can be resolved, it fires a click beacon and starts the activity with the fallback URL.
     */
    private fun openLink() {
        hideView()

        // Try to open the deep link URL
        deepLinkUrl?.let {
            val uri = Uri.parse(it)
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // NEW_TASK lets startActivity work when the view's context is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // If the deep link URL can be resolved, fire the click beacon and start the activity
            if (AdHelper.canResolveIntent(clickView.context, intent)) {
                // The beacon fires only when an activity is about to be started. If neither URL
                // resolves, no click is recorded and nothing opens.
                clickBeacon.fire(false)
                clickView.context.startActivity(intent)
                // Returning here stops the fallback from also opening and the beacon from firing a
                // second time.
                return
            }
        }

        // If the deep link URL is not provided or cannot be resolved, try to open the fallback URL
        fallbackUrl?.let {
            val uri = Uri.parse(it)
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // If the fallback URL can be resolved, fire the click beacon and start the activity
            if (AdHelper.canResolveIntent(clickView.context, intent)) {
                clickBeacon.fire(false)
                clickView.context.startActivity(intent)
            }
        }
    }
}
