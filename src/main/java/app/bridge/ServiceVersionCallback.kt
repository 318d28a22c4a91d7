/*
 * Returns the service version read by SshServiceVersionClient to one MethodChannel.Result. Each
 * callback logs, releases the operation named by operationName with cancelOperationOf, and queues
 * one reply on MainThreadExecutor. That reply is either an error coded ReadServiceVersionFail or
 * the version as a plain Int.
 */
package app.bridge

import app.ssh.SshServiceVersionClient
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

internal class ServiceVersionCallback(
    private val proxy: SshDeviceRegistrationChannelProxy,
    private val operationName: String,
    private val result: MethodChannel.Result,
) : SshServiceVersionClient.SshServiceVersionCallback {
    override fun onError(errorMessage: String) {
        Logger.error(
            SshDeviceRegistrationChannelProxy.logTag,
            "readServiceVersion failed because $errorMessage",
        )
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportServiceVersionError(result, errorMessage) }
    }

    /**
     * The logged message omits the version; only the reply carries it.
     */
    override fun onVersion(version: Int) {
        Logger.debug(
            SshDeviceRegistrationChannelProxy.logTag,
            "readServiceVersion succeeded",
        )
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportServiceVersion(result, version) }
    }

    private companion object {
        fun reportServiceVersionError(
            result: MethodChannel.Result,
            message: String,
        ) {
            result.error(
                "ReadServiceVersionFail",
                "readServiceVersion failed because $message",
                null,
            )
        }

        fun reportServiceVersion(
            result: MethodChannel.Result,
            version: Int,
        ) {
            // The Int is sent as is, with no range check or mapping.
            result.success(version)
        }
    }
}
