package app.bridge

import app.ssh.SshFirmwareVersionClient.SshFirmwareVersionCallback
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * Callback of readFirmwareVersion that releases the pending operation and
 * reports the outcome to the method call's result on the main thread.
 *
 *  @see SshDeviceRegistrationChannelProxy
 *  @see SshFirmwareVersionCallback
 */
class ReadFirmwareVersionCallback(
  private val proxy: SshDeviceRegistrationChannelProxy,
  private val operationId: String,
  private val result: MethodChannel.Result,
) : SshFirmwareVersionCallback {
  /**
   * Only the main-thread tasks queued by the overrides below call these helpers.
   */
  private companion object {
    // On readFirmwareVersion success
    private fun reportSuccess(result: MethodChannel.Result, firmwareVersion: String) {
      result.success(firmwareVersion)
    }

    // On readFirmwareVersion error
    private fun reportError(result: MethodChannel.Result, errorMessage: String) {
      // Fixed error code per operation; the device's message is carried only in error_message,
      // with no details.
      result.error(
        /* error_code */ "ReadFirmwareVersionFail",
        /* error_message */ "readFirmwareVersion failed because $errorMessage",
        /* error_details */ null
      )
    }
  }

  override fun onSuccess(firmwareVersion: String) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.success(tag, "readFirmwareVersion succeeded")

    // Released on the callback's thread before the report is queued, so the operation is no longer
    // pending once the result is delivered.
    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportSuccess(result = result, firmwareVersion = firmwareVersion)
    }
  }

  override fun onError(errorMessage: String) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.error(tag, "readFirmwareVersion failed because $errorMessage")

    // Failure releases the operation just as success does.
    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportError(result = result, errorMessage = errorMessage)
    }
  }
}
