/*
 * Reports the outcome of sending the out-of-band mode through OutOfBandController to one
 * MethodChannel.Result. Each callback logs, releases the operation named by operationName with
 * cancelOperationOf, and then queues one reply on MainThreadExecutor. That reply is either an
 * error coded SendOutOfBandModeFail or a success with null.
 */
package app.bridge

import app.ssh.OutOfBandController
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

internal class OutOfBandModeCallback(
    private val proxy: SshDeviceRegistrationChannelProxy,
    private val operationName: String,
    private val result: MethodChannel.Result,
) : OutOfBandController.OutOfBandCallback {
    override fun onError(errorMessage: String) {
        Logger.error(
            SshDeviceRegistrationChannelProxy.logTag,
            "sendOutOfBandMode failed because $errorMessage",
        )
        // Cancelling before queuing means the entry is gone by the time the error reply runs.
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportOutOfBandModeError(result, errorMessage) }
    }

    /**
     * The controller returns no value, so the success reply is null.
     */
    override fun onSuccess() {
        Logger.debug(
            SshDeviceRegistrationChannelProxy.logTag,
            "sendOutOfBandMode succeeded",
        )
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportOutOfBandModeSuccess(result) }
    }

    private companion object {
        fun reportOutOfBandModeError(
            result: MethodChannel.Result,
            message: String,
        ) {
            result.error(
                "SendOutOfBandModeFail",
                "sendOutOfBandMode failed because $message",
                null,
            )
        }

        fun reportOutOfBandModeSuccess(result: MethodChannel.Result) {
            result.success(null)
        }
    }
}
