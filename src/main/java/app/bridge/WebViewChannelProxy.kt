package app.bridge

import app.browser.ChromeTabsOpener
import app.signin.SignInNavigator
import jp.co.draratro.hes.home.SshApplication
import pigeon.LaunchBrowserPigeon.LaunchBrowserHostApi
import io.flutter.plugin.common.BinaryMessenger
import java.lang.ref.WeakReference

/**
 * Exposes browser launching to Flutter while holding the application only weakly.
 */
class WebViewChannelProxy(application: SshApplication, binaryMessenger: BinaryMessenger):
    LaunchBrowserHostApi, RefreshListener {
    private val applicationRef: WeakReference<SshApplication>


    override fun onRefresh() {
    }

    override fun launchInternalBrowser(url: String) {
        // Throws once the application has been collected. With no current activity, the URL is
        // silently not opened.
        val app = applicationRef.get() ?: throw IllegalStateException("application is null")
        val activity = app.currentActivity
        if (activity != null) {
            ChromeTabsOpener(activity).openUrl(url)
        }
    }

    override fun isChromeCustomTabsUsable(): Boolean {
        return canOpenInBrowser()
    }

    init {
        LaunchBrowserHostApi.setUp(binaryMessenger, this)
        applicationRef = WeakReference(application)
    }

    /**
     * False when there is no current activity. Throws when the application is gone.
     */
    fun canOpenInBrowser(): Boolean {
        val app = applicationRef.get() ?: throw IllegalStateException("application is null")
        val activity = app.currentActivity
        if (activity != null) {
            return SignInNavigator.isChromeAvailable(activity)
        }
        return false
    }

    companion object {
        private val TAG = WebViewChannelProxy::class.java.simpleName
    }
}
