package app.bridge

import app.ssh.TestTonePlaybackClient.TestTonePlaybackCallback
import logging.Logger
import app.util.MainThreadExecutor
import wg.j_2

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
  private val result: j_2.d_2,
) : TestTonePlaybackCallback {
  /**
   * These helpers are reached only from tasks posted to the main thread.
   */
  private companion object {
    // On setAcsTestTonePlayback success
    private fun reportSuccess(result: j_2.d_2) {
      // Success carries no payload.
      result.success(
        /* result = */ null
      )
    }

    // On setAcsTestTonePlayback failure
    private fun reportError(result: j_2.d_2, errorMessage: String) {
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
