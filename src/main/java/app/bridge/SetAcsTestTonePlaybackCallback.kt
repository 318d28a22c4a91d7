package app.bridge

import app.ssh.TestTonePlaybackClient.TestTonePlaybackCallback
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * Callback of setAcsTestTonePlayback that releases the pending operation and
 * reports the outcome to the method call's result on the main thread.
 *
 *  @see SshDeviceRegistrationChannelProxy
 *  @see TestTonePlaybackCallback
 */
class SetAcsTestTonePlaybackCallback(
  private val proxy: SshDeviceRegistrationChannelProxy,
  private val operationId: String,
  private val result: MethodChannel.Result,
) : TestTonePlaybackCallback {
  /**
   * These helpers are reached only from tasks posted to the main thread.
   */
  private companion object {
    // On setAcsTestTonePlayback success
    private fun reportSuccess(result: MethodChannel.Result) {
      // Success carries no payload.
      result.success(
        /* result = */ null
      )
    }

    // On setAcsTestTonePlayback failure
    private fun reportError(result: MethodChannel.Result, errorMessage: String) {
      // Fixed error code per operation; the message goes in error_message with null details.
      result.error(
        /* error_code */ "SetAcsTestTonePlaybackFail",
        /* error_message */ "setAcsTestTonePlayback failed because $errorMessage",
        /* error_details */ null
      )
    }
  }

  override fun onFailure(errorMessage: String) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.error(tag, "setAcsTestTonePlayback failed because $errorMessage")

    // Both outcomes release the operation before the reply is queued.
    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportError(result = result, errorMessage = errorMessage)
    }
  }

  override fun onSuccess() {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.success(tag, "setAcsTestTonePlayback success")

    // Same order as failure: log, release, then report on the main thread.
    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportSuccess(result = result)
    }
  }
}
