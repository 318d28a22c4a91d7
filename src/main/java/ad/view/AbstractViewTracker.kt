package ad.view

import android.view.View
import android.widget.TextView
import app.net3.AdHelper
import listeners.ClickListener
import java.util.concurrent.Executors

internal abstract class AbstractViewTracker(
    private val view: View,
    private val listener: ClickListener?) {

    /**
     * The click handler is only set after this 5-second delay, so clicks in the first 5 seconds
     * after construction trigger nothing from this class.
     */
    init {
        // Wait for 5 seconds and then attach the click listener
        AdHelper.postDelayed({ attachClickListener() }, 5000L)
    }

    /**
     * Attaches an OnClickListener to the given view.
     */
    private fun attachClickListener() {
        view.setOnClickListener { onViewClicked(it) }
    }

    /**
     * Called when the view is clicked. Executes the onDelayedAction in a separate thread.
     */
    private fun onViewClicked(it: View?) {
        // The listener receives the clicked view's parent, not the view itself.
        listener?.onClick(view.parent as View)
        // A new executor is made per click, and the task shuts it down once onDelayedAction
        // returns so its thread does not linger.
        val executorService = Executors.newSingleThreadExecutor()
        executorService.execute {
            onDelayedAction()
            executorService.shutdown()
        }
    }

    /**
     * Called on a background thread after the view is clicked. This method should be implemented by subclasses.
     */
    abstract fun onDelayedAction()

    /**
     * ID of the text view to hide.
     */
    var hideViewId: Int? = null

    /**
     * Hides the text view with [hideViewId], if one is set.
     */
    fun hideView() {
        hideViewId?.let {
            view.findViewById<TextView>(it)!!.visibility = View.INVISIBLE
        }
    }
}
