/*
 * Opens the "about this app" settings screen when Flutter asks for it. Registering in `init` makes
 * this object the handler for `showAboutThisApp`. Each request is posted to the main thread, and
 * there an intent carrying both flags is built and started from the application context.
 */
package app.bridge

import android.content.Intent
import app.intent.SettingsScreenActivity
import app.util.MainThreadExecutor
import io.flutter.plugin.common.BinaryMessenger
import jp.co.draratro.hes.home.SshApplication
import pigeon.AboutThisAppApi

class AboutAppChannel(messenger: BinaryMessenger) : AboutThisAppApi.AboutThisAppHostApi, RefreshListener {
  override fun onRefresh() {
  }

  companion object {
    private val TAG = AboutAppChannel::class.java.simpleName
    /**
     * Returns without doing anything when `SshApplication.getInstance()` is null.
     * `FLAG_ACTIVITY_NEW_TASK` is needed because Android requires it when an activity is started
     * from a non-activity context such as the application.
     */
    private fun startAboutAppActivity(isRegisteredNwDevices: Boolean, isSignedIn: Boolean) {
      val application = SshApplication.getInstance() ?: return
      val intent = SettingsScreenActivity.createIntent(
          application,
          SettingsScreenActivity.Screen.ABOUT_THIS_APP
      ).apply {
        putExtra("extra_is_registered_nw_devices", isRegisteredNwDevices)
        putExtra("extra_is_signed_in", isSignedIn)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      application.startActivity(intent)
    }
  }

  override fun showAboutThisApp(isRegisteredNwDevices: Boolean, isSignedIn: Boolean) {
    notifyAboutApp(isRegisteredNwDevices, isSignedIn)
  }

  init {
    AboutThisAppApi.AboutThisAppHostApi.setUp(messenger, this@AboutAppChannel)
  }

  /**
   * Posts to the main thread, so the activity launch happens after this call returns, not during
   * it.
   */
  fun notifyAboutApp(isRegisteredNwDevices: Boolean, isSignedIn: Boolean) {
    MainThreadExecutor.getInstance().execute {
      startAboutAppActivity(isRegisteredNwDevices, isSignedIn)
    }
  }
}
