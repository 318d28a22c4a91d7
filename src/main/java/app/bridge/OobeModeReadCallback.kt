/*
 * Returns the current OOBE mode read by SshOobeModeClient to one MethodChannel.Result. Each
 * callback logs, releases the operation named by operationName with cancelOperationOf, and then
 * queues exactly one reply on MainThreadExecutor. That reply is either an error with code
 * ReadSshOobeModeStatusFail or a success carrying the map built by oobeModeMapOf.
 */
package app.bridge

import app.ssh.SshOobeModeClient
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

internal class OobeModeReadCallback(
    private val proxy: SshDeviceRegistrationChannelProxy,
    private val operationName: String,
    private val result: MethodChannel.Result,
) : SshOobeModeClient.OobeModeStatusCallback {
    override fun onError(errorMessage: String) {
        Logger.error(
            SshDeviceRegistrationChannelProxy.logTag,
            "readOobeMode failed because $errorMessage",
        )
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportOobeModeReadError(result, errorMessage) }
    }

    /**
     * Unlike the HDMI status callback, the success log is written here on the callback thread,
     * before the reply is queued.
     */
    override fun onStatus(isOobeModeEnabled: Boolean) {
        Logger.debug(
            SshDeviceRegistrationChannelProxy.logTag,
            "readOobeMode succeeded: $isOobeModeEnabled",
        )
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportOobeModeRead(result, proxy, isOobeModeEnabled) }
    }

    private companion object {
        fun reportOobeModeReadError(
            result: MethodChannel.Result,
            message: String,
        ) {
            result.error(
                "ReadSshOobeModeStatusFail",
                "readOobeMode failed because $message",
                null,
            )
        }

        fun reportOobeModeRead(
            result: MethodChannel.Result,
            proxy: SshDeviceRegistrationChannelProxy,
            isOobeModeEnabled: Boolean,
        ) {
            // The reply is the map from oobeModeMapOf, not the bare Boolean.
            result.success(proxy.oobeModeMapOf(isOobeModeEnabled))
        }
    }
}
