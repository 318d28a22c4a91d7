/*
 * Returns the network settings capability read over SSH to a Flutter method call. onCapability
 * releases the operation through proxy.cancelOperationOf and then posts reportSuccess to
 * MainThreadExecutor, where proxy.capabilitiesMapOf converts the SshNetworkSettings object into a
 * map. onError releases the operation in the same way and posts reportError. Replies run on the
 * main thread, as Flutter requires for MethodChannel.Result, and only one handler should fire per
 * instance.
 */
package app.bridge

import app.ble.characteristic.SshNetworkSettings
import app.ssh.NetworkSettingsCapabilityClient.NetworkSettingsCapabilityCallback
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * Callback of readNetworkSettingsCapability that releases the pending operation and
 * reports the outcome to the method call's result on the main thread.
 *
 *  @see SshDeviceRegistrationChannelProxy
 *  @see NetworkSettingsCapabilityCallback
 */
class ReadNetworkSettingsCapabilityCallback(
  private val proxy: SshDeviceRegistrationChannelProxy,
  private val operationId: String,
  private val result: MethodChannel.Result,
) : NetworkSettingsCapabilityCallback {
  private companion object {
    // On readNetworkSettingsCapability success
    private fun reportSuccess(
      result: MethodChannel.Result,
      proxy: SshDeviceRegistrationChannelProxy,
      capability: SshNetworkSettings
    ) {
      // The SshNetworkSettings object is converted to a map because Flutter's standard channel
      // codec cannot encode arbitrary Kotlin objects.
      val capabilityMap = proxy.capabilitiesMapOf(
        sshCapabilities = capability
      )

      result.success(capabilityMap)
    }

    // On readNetworkSettingsCapability error
    private fun reportError(result: MethodChannel.Result, errorMessage: String) {
      // The code is fixed for this operation; for example, the text "timeout" becomes
      // "readNetworkSettingsCapability failed because timeout". No details are sent.
      result.error(
        /* error_code */ "ReadNetworkSettingsCapabilityFail",
        /* error_message */ "readNetworkSettingsCapability failed because $errorMessage",
        /* error_details */ null
      )
    }
  }

  override fun onCapability(capability: SshNetworkSettings) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.success(tag, "readNetworkSettingsCapability succeeded")

    // The operation is released on the client's thread before posting, so it is cleared by the
    // time the Dart caller gets the capability map.
    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportSuccess(
        result = result,
        proxy = proxy,
        capability = capability
      )
    }
  }

  override fun onError(errorMessage: String) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.error(tag, "readNetworkSettingsCapability failed because $errorMessage")

    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportError(result = result, errorMessage = errorMessage)
    }
  }
}
