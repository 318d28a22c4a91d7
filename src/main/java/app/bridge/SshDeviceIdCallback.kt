/*
 * Returns the hashed device id fetched by SshDeviceIdClient to one MethodChannel.Result. Each
 * callback logs, releases the operation named by operationName with cancelOperationOf, and then
 * queues one reply on MainThreadExecutor. That reply is either an error coded GetSshDeviceIdFail
 * or the id string.
 */
package app.bridge

import app.ssh.SshDeviceIdClient
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

internal class SshDeviceIdCallback(
    private val proxy: SshDeviceRegistrationChannelProxy,
    private val operationName: String,
    private val result: MethodChannel.Result,
) : SshDeviceIdClient.SshDeviceIdCallback {
    override fun onError(errorMessage: String) {
        Logger.error(
            SshDeviceRegistrationChannelProxy.logTag,
            "fetchSshDeviceId failed because $errorMessage",
        )
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportSshDeviceIdError(result, errorMessage) }
    }

    /**
     * Only the outcome is logged, not the id itself.
     */
    override fun onSuccess(hashedDeviceId: String) {
        Logger.debug(
            SshDeviceRegistrationChannelProxy.logTag,
            "fetchSshDeviceId succeeded",
        )
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportSshDeviceId(result, hashedDeviceId) }
    }

    private companion object {
        fun reportSshDeviceIdError(
            result: MethodChannel.Result,
            message: String,
        ) {
            // The message names getSshDeviceId, and details are null.
            result.error("GetSshDeviceIdFail", "getSshDeviceId failed because $message", null)
        }

        fun reportSshDeviceId(
            result: MethodChannel.Result,
            hashedDeviceId: String,
        ) {
            // The id string is passed on unchanged.
            result.success(hashedDeviceId)
        }
    }
}
