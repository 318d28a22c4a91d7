/*
 * Forwards the TV power status from the SSH client to a Flutter method call as a map of four
 * flags. Both handlers call proxy.cancelOperationOf for their operationId before posting to
 * MainThreadExecutor, because a MethodChannel.Result must be answered on the main thread. Logging
 * differs between the two paths: onError logs on the calling thread before the release, while the
 * success log is written inside reportSuccess on the main thread after the release. A Result takes
 * one reply, so only one handler should fire per instance.
 */
package app.bridge

import app.ssh.TvPowerStatusClient.TvPowerStatusCallback
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * Callback of getTvPowerStatus that releases the pending operation and
 * reports the outcome to the method call's result on the main thread.
 *
 *  @see SshDeviceRegistrationChannelProxy
 *  @see TvPowerStatusCallback
 */
class GetTvPowerStatusCallback(
  private val proxy: SshDeviceRegistrationChannelProxy,
  private val operationId: String,
  private val result: MethodChannel.Result,
) : TvPowerStatusCallback {
  private companion object {
    // On getTvPowerStatus success
    private fun reportSuccess(
      result: MethodChannel.Result,
      proxy: SshDeviceRegistrationChannelProxy,
      isUnknownCausedByNoConnection: Boolean,
      isUnknownCausedByNoResponse: Boolean,
      isPowerOff: Boolean,
      isPowerOn: Boolean,
    ) {
      // This log runs on the main thread, after cancelOperationOf has already run in onStatus.
      // That ordering is the reverse of the error path.
      val tag = SshDeviceRegistrationChannelProxy.logTag

      Logger.success(tag, "getTvPowerStatus succeeded")

      // There are two separate unknown cases, no connection and no response, alongside off and on.
      // All four flags are passed unchanged to proxy.powerStatusMapOf.
      result.success(
        proxy.powerStatusMapOf(
          isUnknownCausedByNoConnection = isUnknownCausedByNoConnection,
          isUnknownCausedByNoResponse = isUnknownCausedByNoResponse,
          isPowerOff = isPowerOff,
          isPowerOn = isPowerOn
        )
      )
    }

    // On getTvPowerStatus failure
    private fun reportError(result: MethodChannel.Result, errorMessage: String) {
      // For example, the text "timeout" is reported as "getTvPowerStatus failed because timeout"
      // under a fixed code, with null details.
      result.error(
        /* error_code */ "GetTvPowerStatusFail",
        /* error_message */ "getTvPowerStatus failed because $errorMessage",
        /* error_details */ null
      )
    }
  }

  override fun onError(errorMessage: String) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.error(tag, "getTvPowerStatus failed because $errorMessage")

    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportError(result = result, errorMessage = errorMessage)
    }
  }

  override fun onStatus(
    isUnknownCausedByNoConnection: Boolean,
    isUnknownCausedByNoResponse: Boolean,
    isPowerOff: Boolean,
    isPowerOn: Boolean
  ) {
    // Nothing is logged before the release; the success message is written later, inside
    // reportSuccess.
    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportSuccess(
        result = result,
        proxy = proxy,
        isUnknownCausedByNoConnection = isUnknownCausedByNoConnection,
        isUnknownCausedByNoResponse = isUnknownCausedByNoResponse,
        isPowerOff = isPowerOff,
        isPowerOn = isPowerOn
      )
    }
  }
}
