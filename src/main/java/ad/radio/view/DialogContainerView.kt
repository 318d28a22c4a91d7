package ad.radio.view

import android.content.Context

/**
 * The full-screen layer of a questionnaire dialog; when closable, a tap on it (outside the
 * content) goes to the close delegate.
 */
class DialogContainerView(context: Context) : ViewGroupBase(context) {
    fun setDialogClosableDelegate(delegate: Callback?) {
        if (delegate == null) setOnClickListener(null) else setOnClickListener { delegate.onComplete() }
    }
}
