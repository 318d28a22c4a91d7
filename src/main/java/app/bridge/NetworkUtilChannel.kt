/*
 * Answers Flutter method-channel calls about network state. The only method handled is
 * `isExternalConnected`, whose value comes from `NetworkUtils.isExternalConnected()`.
 */
package app.bridge

import app.util6.NetworkUtils
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import jp.co.draratro.hes.home.SshApplication

internal class NetworkUtilChannel(application: SshApplication, binaryMessenger: BinaryMessenger) : AppContextHolder(application), RefreshListener {
  private val channelName = "NetworkUtilChannelProxy"
  override fun onRefresh() {}
  /**
   * Declared as an extension on `MethodCall`, so `method` here is the incoming call's name.
   */
  fun MethodCall.invokeMethod(result: MethodChannel.Result) {
    if (method == "isExternalConnected") {
      result.success(NetworkUtils.isExternalConnected())
    }
  }

  override fun getChannelPrefix(): String {
    return channelName
  }

  companion object {
    private val TAG = NetworkUtilChannel::class.java.simpleName
  }

  init {
    // Each call arriving on this channel is passed, with its result, to the `invokeMethod`
    // extension above.
    MethodChannel(binaryMessenger, methodChannelName).setMethodCallHandler { call, result -> call.invokeMethod(result) }
  }
}
