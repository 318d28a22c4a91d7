/*
 * Forwards the HDMI ARC connection result from the SSH client to a Flutter method call. onStatus
 * receives six flags and an optional port number and posts them to reportSuccess, which has
 * proxy.arcConnectionMapOf build the reply. onError posts reportError instead. Both handlers first
 * log and call proxy.cancelOperationOf for their operationId on the calling thread, and only then
 * switch to the main thread through MainThreadExecutor, as Flutter requires for
 * MethodChannel.Result. A Result takes one reply, so only one handler should fire per instance.
 */
package app.bridge

import app.ssh.SshHdmiArcClient.SshHdmiArcCallback
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * Callback of getHdmiArcConnectionStatus that releases the pending operation and
 * reports the outcome to the method call's result on the main thread.
 *
 *  @see SshDeviceRegistrationChannelProxy
 *  @see HdmiArcCallback
 */
class GetHdmiArcConnectionStatusCallback(
  private val proxy: SshDeviceRegistrationChannelProxy,
  private val operationId: String,
  private val result: MethodChannel.Result,
) : SshHdmiArcCallback {
  private companion object {
    // On getHdmiArcConnectionStatus success
    private fun reportSuccess(
      result: MethodChannel.Result,
      proxy: SshDeviceRegistrationChannelProxy,
      isArcConnectionStatusError: Boolean,
      isArcConnectionStatusDisconnected: Boolean,
      isArcConnectionStatusConnected: Boolean,
      isGettingArcPortNumberError: Boolean,
      isGettingArcPortNumberNotSupported: Boolean,
      isGettingArcPortNumberSupported: Boolean,
      arcPortNumberOnTV: Int?
    ) {
      // arcPortNumberOnTV is the one nullable value; it is passed to the proxy as received, null
      // included, while the six flags are forwarded unchanged.
      val arcConnectionMap = proxy.arcConnectionMapOf(
        isArcConnectionStatusError = isArcConnectionStatusError,
        isArcConnectionStatusDisconnected = isArcConnectionStatusDisconnected,
        isArcConnectionStatusConnected = isArcConnectionStatusConnected,
        isGettingArcPortNumberError = isGettingArcPortNumberError,
        isGettingArcPortNumberNotSupported = isGettingArcPortNumberNotSupported,
        isGettingArcPortNumberSupported = isGettingArcPortNumberSupported,
        arcPortNumberOnTV = arcPortNumberOnTV
      )

      // The flags form two groups of three: the ARC connection status (error, disconnected,
      // connected) and the outcome of reading the ARC port number (error, not supported,
      // supported).
      result.success(arcConnectionMap)
    }

    // On getHdmiArcConnectionStatus failure
    private fun reportError(result: MethodChannel.Result, errorMessage: String) {
      // The code is fixed for this operation; for example, the text "timeout" is reported as
      // "getHdmiArcConnectionStatus failed because timeout". Details are null.
      result.error(
        /* error_code */ "GetHdmiArcConnectionStatusFail",
        /* error_message */ "getHdmiArcConnectionStatus failed because $errorMessage",
        /* error_details */ null
      )
    }
  }

  override fun onError(errorMessage: String) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.error(tag, "getHdmiArcConnectionStatus failed because $errorMessage")

    // Releasing before the post means the proxy no longer tracks this operation when the Dart side
    // receives the error.
    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportError(result = result, errorMessage = errorMessage)
    }
  }

  /**
   * arcPortNumberOnTV may be null; no default is substituted on this path.
   */
  override fun onStatus(
    isArcConnectionStatusError: Boolean,
    isArcConnectionStatusDisconnected: Boolean,
    isArcConnectionStatusConnected: Boolean,
    isGettingArcPortNumberError: Boolean,
    isGettingArcPortNumberNotSupported: Boolean,
    isGettingArcPortNumberSupported: Boolean,
    arcPortNumberOnTV: Int?
  ) {
    // The success log runs here on the client's thread, before the operation is released and
    // before the reply is posted.
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.success(tag, "getHdmiArcConnectionStatus succeeded")

    proxy.cancelOperationOf(operationId = operationId)

    // All seven values are captured by the lambda and reach reportSuccess unchanged, including a
    // null port number.
    MainThreadExecutor.getInstance().execute {
      reportSuccess(
        result = result,
        proxy = proxy,
        isArcConnectionStatusError = isArcConnectionStatusError,
        isArcConnectionStatusDisconnected = isArcConnectionStatusDisconnected,
        isArcConnectionStatusConnected = isArcConnectionStatusConnected,
        isGettingArcPortNumberError = isGettingArcPortNumberError,
        isGettingArcPortNumberNotSupported = isGettingArcPortNumberNotSupported,
        isGettingArcPortNumberSupported = isGettingArcPortNumberSupported,
        arcPortNumberOnTV = arcPortNumberOnTV
      )
    }
  }
}
