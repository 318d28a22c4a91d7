/*
 * Ends an ACS cable connection status subscription and answers the Flutter call that requested it.
 * Both handlers log, then call proxy.cancelAcsCableSubscriptionOf for their operationId, whether
 * unsubscribing succeeded or failed. They then post a null success or an error to
 * MainThreadExecutor, because a MethodChannel.Result must be answered on the main thread.
 */
package app.bridge

import app.ssh.AcsCableConnectionStatusClient.UnsubscribeCallback
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * Callback of unsubscribeAcsCableConnectionStatus that releases the subscription and
 * reports the outcome to the method call's result on the main thread.
 *
 *  @see SshDeviceRegistrationChannelProxy
 *  @see UnsubscribeCallback
 */
class UnsubscribeAcsCableConnectionStatusCallback(
  private val proxy: SshDeviceRegistrationChannelProxy,
  private val operationId: String,
  private val result: MethodChannel.Result,
) : UnsubscribeCallback {
  private companion object {
    // On unsubscribeAcsCableConnectionStatus failure
    private fun reportError(result: MethodChannel.Result, errorMessage: String) {
      // For example, the text "timeout" is reported as "unsubscribeAcsCableConnectionStatus failed
      // because timeout" under a fixed code.
      result.error(
        /* error_code */ "UnsubscribeAcsCableConnectionStatusFail",
        /* error_message */ "unsubscribeAcsCableConnectionStatus failed because $errorMessage",
        /* error_details */ null
      )
    }

    // On unsubscribeAcsCableConnectionStatus success
    private fun reportSuccess(result: MethodChannel.Result) {
      result.success(null)
    }
  }

  override fun onFailure(errorMessage: String) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.error(tag, "unsubscribeAcsCableConnectionStatus failed because $errorMessage")

    // The subscription is released even though unsubscribing failed, so the proxy drops it on both
    // paths and the Dart side only learns of the failure.
    proxy.cancelAcsCableSubscriptionOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportError(result = result, errorMessage = errorMessage)
    }
  }

  override fun onUnsubscribed() {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.success(tag, "unsubscribeAcsCableConnectionStatus succeeded")

    // The same release as on failure, made before the null reply is posted to the main thread.
    proxy.cancelAcsCableSubscriptionOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportSuccess(result = result)
    }
  }
}
