// Stand-in for the ad SDK's provider of its ad loader (outside code, not rebuilt). It holds none
// unless one is set, so a "dialog" ad fails as AdLoaderFactory says for a missing loader and a
// clicked view's next load does not start.
package app.ads

import ad.view.HttpListener
import app.dialog2.ViewContext
import app.error.ErrorInfo
import app.res2.Callback

object AdProvider {
    interface Loader {
        fun load(
            request: ViewContext,
            listener: HttpListener,
            callback: Callback?,
            onSuccess: () -> Unit,
            onError: (ErrorInfo) -> Unit
        )
    }

    @JvmStatic
    var loader: Loader? = null

    @JvmStatic
    fun provideLoader(): Loader? = loader

    @JvmStatic
    fun getAdLoader(): Loader? = loader
}
