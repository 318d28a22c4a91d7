/*
 * Reports the result of a request to change the OOBE mode back to one MethodChannel.Result. Both
 * callbacks log, release the operation named by operationName through cancelOperationOf, and then
 * queue a single reply on MainThreadExecutor.
 */
package app.bridge

import app.ssh.SshOobeModeClient
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

internal class OobeModeSetCallback(
    private val proxy: SshDeviceRegistrationChannelProxy,
    private val operationName: String,
    private val result: MethodChannel.Result,
) : SshOobeModeClient.OobeModeChangeCallback {
    override fun onError(errorMessage: String) {
        Logger.error(
            SshDeviceRegistrationChannelProxy.logTag,
            "setOobeMode failed because $errorMessage",
        )
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportOobeModeSetError(result, errorMessage) }
    }

    /**
     * Success carries no value, so the caller gets null and learns only that the change went
     * through.
     */
    override fun onSuccess() {
        Logger.debug(SshDeviceRegistrationChannelProxy.logTag, "setOobeMode success")
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportOobeModeSetSuccess(result) }
    }

    private companion object {
        fun reportOobeModeSetError(
            result: MethodChannel.Result,
            message: String,
        ) {
            // The code SetOobeModeFail is fixed. The message repeats the error text from the
            // client.
            result.error(
                "SetOobeModeFail",
                "setOobeMode failed because $message",
                null,
            )
        }

        fun reportOobeModeSetSuccess(result: MethodChannel.Result) {
            result.success(null)
        }
    }
}
