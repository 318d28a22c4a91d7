/*
 * Forwards the three-flag TV speaker status (error, on, off) from the SSH client to a Flutter
 * method call. Both handlers log, call proxy.cancelOperationOf for their operationId on the
 * calling thread, and then post the reply to MainThreadExecutor, since a MethodChannel.Result must
 * be answered on the main thread. A Result takes one reply, so only one handler should fire per
 * instance.
 */
package app.bridge

import app.ssh.AcsTvSpeakerClient.StatusCallback
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * Callback of getAcsTvSpeakerStatus that releases the pending operation and
 * reports the outcome to the method call's result on the main thread.
 *
 *  @see SshDeviceRegistrationChannelProxy
 *  @see StatusCallback
 */
class GetAcsTvSpeakerStatusCallback(
  private val proxy: SshDeviceRegistrationChannelProxy,
  private val operationId: String,
  private val result: MethodChannel.Result
) : StatusCallback {
  private companion object {
    // On getAcsTvSpeakerStatus success
    private fun reportSuccess(
      result: MethodChannel.Result,
      proxy: SshDeviceRegistrationChannelProxy,
      isError: Boolean,
      isOn: Boolean,
      isOff: Boolean
    ) {
      // proxy.tvSpeakerStatusMapOf turns the three flags into the map the Dart side reads. The
      // flags are passed unchanged, and their consistency is not checked here.
      result.success(
        proxy.tvSpeakerStatusMapOf(
          isError = isError,
          isOn = isOn,
          isOff = isOff
        )
      )
    }

    // On getAcsTvSpeakerStatus error
    private fun reportError(result: MethodChannel.Result, errorMessage: String) {
      // For example, the error message "timeout" is reported as "getAcsTvSpeakerStatus failed
      // because timeout" under a fixed code, with no details.
      result.error(
        /* error_code */ "GetAcsTvSpeakerStatusFail",
        /* error_message */ "getAcsTvSpeakerStatus failed because $errorMessage",
        /* error_details */ null
      )
    }
  }

  override fun onStatus(
    isError: Boolean,
    isOn: Boolean,
    isOff: Boolean
  ) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.success(tag, "getAcsTvSpeakerStatus succeeded")

    // The operation is released before posting, so it is cleared when the Dart caller receives the
    // status.
    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportSuccess(
        result = result,
        proxy = proxy,
        isError = isError,
        isOn = isOn,
        isOff = isOff
      )
    }
  }

  override fun onFailure(errorMessage: String) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.error(tag, "getAcsTvSpeakerStatus failed because $errorMessage")

    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportError(result = result, errorMessage = errorMessage)
    }
  }
}
