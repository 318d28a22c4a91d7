package app.bridge

import app.ssh.AcsTvSpeakerClient.EnableCallback
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * Callback of setAcsTvSpeakerSetting that releases the pending operation and
 * reports the outcome to the method call's result on the main thread.
 *
 *  @see SshDeviceRegistrationChannelProxy
 *  @see EnableCallback
 */
class SetAcsTvSpeakerSettingCallback(
  private val proxy: SshDeviceRegistrationChannelProxy,
  private val operationId: String,
  private val result: MethodChannel.Result
) : EnableCallback {
  /**
   * Only the main-thread tasks below call these helpers.
   */
  private companion object {
    // On setAcsTvSpeakerSetting success
    private fun reportSuccess(result: MethodChannel.Result) {
      // No payload on success; null marks completion.
      result.success(null)
    }

    // On setAcsTvSpeakerSetting error
    private fun reportError(result: MethodChannel.Result, errorMessage: String) {
      // Fixed error code per operation; the message goes in error_message, with no details.
      result.error(
        /* error_code */ "SetAcsTvSpeakerSettingFail",
        /* error_message */ "setAcsTvSpeakerSetting failed because $errorMessage",
        /* error_details */ null
      )
    }
  }

  override fun onSuccess() {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.success(tag, "setAcsTvSpeakerSetting success")

    // Released on the callback's thread before the reply is queued, the same as on failure.
    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportSuccess(
        result = result
      )
    }
  }

  override fun onFailure(errorMessage: String) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.error(tag, "setAcsTvSpeakerSetting failed because $errorMessage")

    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportError(result = result, errorMessage = errorMessage)
    }
  }
}
