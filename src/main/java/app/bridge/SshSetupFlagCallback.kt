/*
 * Returns whether SSH setup has been completed, as read by SshSetupCompletionFlagClient, to one
 * MethodChannel.Result. Each callback logs, releases the operation named by operationName with
 * cancelOperationOf, and queues one reply on MainThreadExecutor. That reply is either an error
 * coded ReadSshSetupCompletionFlagFail or the flag as a bare Boolean.
 */
package app.bridge

import app.ssh.SshSetupCompletionFlagClient
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

internal class SshSetupFlagCallback(
    private val proxy: SshDeviceRegistrationChannelProxy,
    private val operationName: String,
    private val result: MethodChannel.Result,
) : SshSetupCompletionFlagClient.SshSetupCompletionFlagCallback {
    override fun onError(errorMessage: String) {
        Logger.error(
            SshDeviceRegistrationChannelProxy.logTag,
            "readSshSetupCompletionFlag failed because $errorMessage",
        )
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportSshSetupFlagError(result, errorMessage) }
    }

    /**
     * A false flag is still a success reply; only onError produces result.error.
     */
    override fun onResult(isCompleted: Boolean) {
        Logger.debug(
            SshDeviceRegistrationChannelProxy.logTag,
            "readSshSetupCompletionFlag succeeded",
        )
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportSshSetupFlag(result, isCompleted) }
    }

    private companion object {
        fun reportSshSetupFlagError(
            result: MethodChannel.Result,
            message: String,
        ) {
            result.error(
                "ReadSshSetupCompletionFlagFail",
                "readSshSetupCompletionFlag failed because $message",
                null,
            )
        }

        fun reportSshSetupFlag(
            result: MethodChannel.Result,
            isCompleted: Boolean,
        ) {
            // Unlike the OOBE mode read, the Boolean is not wrapped in a map.
            result.success(isCompleted)
        }
    }
}
