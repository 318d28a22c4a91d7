package app.bridge

import app.ssh.AcsCableConnectionStatusClient.SubscribeCallback
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * Callback of subscribeAcsCableConnectionStatus: reports the subscription outcome
 * to the method call's result and streams incoming cable connection statuses
 * to the event sink, both on the main thread.
 *
 *  @see SshDeviceRegistrationChannelProxy
 *  @see SubscribeCallback
 */
class SubscribeAcsCableConnectionStatusCallback(
  private val proxy: SshDeviceRegistrationChannelProxy,
  private val result: MethodChannel.Result,
  private val operationId: String,
) : SubscribeCallback {
  /**
   * Helpers run on the main thread; notifyStatus reads the event sink when its task runs, not when
   * the status arrived.
   */
  private companion object {
    // On incoming cable connection status
    private fun notifyStatus(
      proxy: SshDeviceRegistrationChannelProxy,
      isAcsCableConnected: Boolean,
    ) {
      // Emits only while an event sink is set
      proxy.acsCableConnectionEvent?.success(
        proxy.acsCableConnectionMapOf(
          isAcsCableConnected = isAcsCableConnected
        )
      )
    }

    // On subscribeAcsCableConnectionStatus failure
    private fun reportError(result: MethodChannel.Result, errorMessage: String) {
      // Fixed error code per operation; the message goes in error_message, with no details.
      result.error(
        /* error_code */ "SubscribeAcsCableConnectionStatusFail",
        /* error_message */ "subscribeAcsCableConnectionStatus failed because $errorMessage",
        /* error_details */ null
      )
    }

    // On subscribeAcsCableConnectionStatus success
    private fun reportSuccess(result: MethodChannel.Result) {
      result.success(null)
    }
  }

  override fun onFailure(errorMessage: String) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.error(tag, "subscribeAcsCableConnectionStatus failed because $errorMessage")

    // A failed subscribe drops the subscription entry through cancelAcsCableSubscriptionOf, not
    // cancelOperationOf.
    proxy.cancelAcsCableSubscriptionOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportError(result = result, errorMessage = errorMessage)
    }
  }

  /**
   * Success keeps the subscription registered, so later onStatus calls keep reaching the event
   * sink; only the failure path releases it here.
   */
  override fun onSubscribed() {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.success(tag, "subscribeAcsCableConnectionStatus succeeded")

    MainThreadExecutor.getInstance().execute {
      reportSuccess(result = result)
    }
  }

  override fun onStatus(status: Boolean) {
    // Every status is posted; one that runs while no sink is set is dropped, not buffered.
    MainThreadExecutor.getInstance().execute {
      notifyStatus(
        proxy = proxy,
        isAcsCableConnected = status
      )
    }
  }
}
