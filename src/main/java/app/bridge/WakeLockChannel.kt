/*
 * Turns the screen keep-on flag of the current activity's window on or off when Flutter asks. The
 * activity comes from the `SshApplication` singleton, not from the constructor's application
 * argument.
 */
package app.bridge

import android.view.WindowManager
import logging.Logger
import io.flutter.plugin.common.BinaryMessenger
import jp.co.draratro.hes.home.SshApplication
import pigeon.WakeLockPigeon

class WakeLockChannel(application: SshApplication, messenger: BinaryMessenger) :
    AppContextHolder(application),
    WakeLockPigeon.WakeLockHostApi, RefreshListener {
  /**
   * Read once when this object is built. If it is null then, every later `setAppWakeLock` call
   * only logs and changes nothing.
   */
  private val activityProvider = SshApplication.getInstance()
  override fun onRefresh() {}

  companion object {
    private val TAG = WakeLockChannel::class.java.simpleName
  }

  private val channelName = "WakeLockChannelProxy"

  /**
   * Does nothing to any window when there is no current activity. The flag belongs to that one
   * window, so an activity opened later does not inherit it.
   */
  override fun setAppWakeLock(enabled: Boolean) {
    Logger.log(TAG, "setAppWakeLock: $enabled")
    activityProvider?.getCurrentActivity()?.let {
      if (enabled) {
        it.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
      } else {
        it.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
      }
    }
  }

  override fun getChannelPrefix(): String {
    return channelName
  }

  init {
    WakeLockPigeon.WakeLockHostApi.setUp(messenger, this@WakeLockChannel)
  }
}
