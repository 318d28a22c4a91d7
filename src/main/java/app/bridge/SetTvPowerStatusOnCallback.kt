package app.bridge

import app.ssh.TvPowerStatusClient.TvPowerOnCallback
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * Callback of setTvPowerStatusOn that releases the pending operation and
 * reports the outcome to the method call's result on the main thread.
 *
 *  @see SshDeviceRegistrationChannelProxy
 *  @see TvPowerOnCallback
 */
class SetTvPowerStatusOnCallback(
  private val proxy: SshDeviceRegistrationChannelProxy,
  private val operationId: String,
  private val result: MethodChannel.Result,
) : TvPowerOnCallback {
  /**
   * These helpers are called only from tasks posted to the main thread.
   */
  private companion object {
    // On setTvPowerStatusOn success
    private fun reportSuccess(result: MethodChannel.Result) {
      // Success carries no payload; null only signals completion.
      result.success(null)
    }

    // On setTvPowerStatusOn failure
    private fun reportError(result: MethodChannel.Result, errorMessage: String) {
      result.error(
        /* error_code */ "SetTvPowerStatusOnFail",
        /* error_message */ "setTvPowerStatusOn failed because $errorMessage",
        /* error_details */ null
      )
    }
  }

  override fun onError(errorMessage: String) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.error(tag, "setTvPowerStatusOn failed because $errorMessage")

    // Both outcomes release the operation before the report is queued, so it is not pending when
    // the result arrives.
    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportError(result = result, errorMessage = errorMessage)
    }
  }

  override fun onSuccess() {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.success(tag, "setTvPowerStatusOn success")

    // Same order as the failure path: log, release, then report on the main thread.
    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportSuccess(result = result)
    }
  }
}
