package app.bridge

import app.ssh.SshInterfaceVersionClient.SshInterfaceVersionCallback
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * Callback of readInterfaceVersion that releases the pending operation and
 * reports the outcome to the method call's result on the main thread.
 *
 *  @see SshDeviceRegistrationChannelProxy
 *  @see SshInterfaceVersionCallback
 */
class ReadInterfaceVersionCallback(
  private val proxy: SshDeviceRegistrationChannelProxy,
  private val operationId: String,
  private val result: MethodChannel.Result,
) : SshInterfaceVersionCallback {
  /**
   * Helpers touch result only from the main-thread tasks queued below.
   */
  private companion object {
    // On readInterfaceVersion success
    private fun reportSuccess(result: MethodChannel.Result, interfaceVersion: String) {
      result.success(interfaceVersion)
    }

    // On readInterfaceVersion failure
    private fun reportError(result: MethodChannel.Result, errorMessage: String) {
      // The error code is fixed per operation; the device's message appears only inside
      // error_message, and error_details stays null.
      result.error(
        /* error_code */ "ReadInterfaceVersionFail",
        /* error_message */ "readInterfaceVersion failed because $errorMessage",
        /* error_details */ null
      )
    }
  }

  override fun onVersion(interfaceVersion: String) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.success(tag, "readInterfaceVersion succeeded")

    // Released before the report is queued, so the pending entry is already gone when the result
    // is delivered.
    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportSuccess(result = result, interfaceVersion = interfaceVersion)
    }
  }

  override fun onError(errorMessage: String) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.error(tag, "readInterfaceVersion failed because $errorMessage")

    // Failure releases the operation too, so both outcomes end it the same way.
    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportError(result = result, errorMessage = errorMessage)
    }
  }
}
