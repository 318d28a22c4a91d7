/*
 * Relays the answer to a cable connection status query from the SSH client back to a Flutter
 * method call. Each handler logs under the proxy's tag, calls proxy.cancelOperationOf for its
 * operationId on the calling thread, and only then posts the reply through MainThreadExecutor,
 * because Flutter expects a MethodChannel.Result to be answered on the main thread. A Result
 * accepts a single reply, so only one handler should fire per instance.
 */
package app.bridge

import app.ssh.AcsCableConnectionStatusClient.StatusCallback
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * Callback of getAcsCableConnectionStatus that releases the pending operation and
 * reports the outcome to the method call's result on the main thread.
 *
 *  @see SshDeviceRegistrationChannelProxy
 *  @see StatusCallback
 */
class GetAcsCableConnectionStatusCallback(
  private val proxy: SshDeviceRegistrationChannelProxy,
  private val operationId: String,
  private val result: MethodChannel.Result,
) : StatusCallback {
  private companion object {
    // On getAcsCableConnectionStatus success
    private fun reportSuccess(
      result: MethodChannel.Result,
      proxy: SshDeviceRegistrationChannelProxy,
      isAcsCableConnected: Boolean,
    ) {
      // The boolean is wrapped by proxy.acsCableConnectionMapOf, so the Dart side receives a map
      // rather than a bare value.
      result.success(
        proxy.acsCableConnectionMapOf(
          isAcsCableConnected = isAcsCableConnected
        )
      )
    }

    // On getAcsCableConnectionStatus failure
    private fun reportError(result: MethodChannel.Result, errorMessage: String) {
      // The code is fixed for this operation and the message prefixes the client's text; for
      // example, "timeout" becomes "getAcsCableConnectionStatus failed because timeout". No
      // details are sent.
      result.error(
        /* error_code */ "GetAcsCableConnectionStatusFail",
        /* error_message */ "getAcsCableConnectionStatus failed because $errorMessage",
        /* error_details */ null
      )
    }
  }

  override fun onFailure(errorMessage: String) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.error(tag, "getAcsCableConnectionStatus failed because $errorMessage")

    // The operation is released before the reply is posted, so it is already cleared when the Dart
    // caller sees the error.
    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportError(result = result, errorMessage = errorMessage)
    }
  }

  override fun onStatus(status: Boolean) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.success(tag, "getAcsCableConnectionStatus succeeded")

    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportSuccess(
        result = result,
        proxy = proxy,
        isAcsCableConnected = status
      )
    }
  }
}
