/*
 * Reports the outcome of the out-of-band preparation begin request to one MethodChannel.Result,
 * using the same OutOfBandCallback interface as the mode and end callbacks. Each callback logs,
 * releases the operation named by operationName with cancelOperationOf, and then queues one reply
 * on MainThreadExecutor.
 */
package app.bridge

import app.ssh.OutOfBandController
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

internal class OutOfBandPreparationBeginCallback(
    private val proxy: SshDeviceRegistrationChannelProxy,
    private val operationName: String,
    private val result: MethodChannel.Result,
) : OutOfBandController.OutOfBandCallback {
    override fun onError(errorMessage: String) {
        Logger.error(
            SshDeviceRegistrationChannelProxy.logTag,
            "sendOutOfBandPreparationBegin failed because $errorMessage",
        )
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportOutOfBandPreparationBeginError(result, errorMessage) }
    }

    override fun onSuccess() {
        Logger.debug(
            SshDeviceRegistrationChannelProxy.logTag,
            "sendOutOfBandPreparationBegin succeeded",
        )
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportOutOfBandPreparationBeginSuccess(result) }
    }

    private companion object {
        fun reportOutOfBandPreparationBeginError(
            result: MethodChannel.Result,
            message: String,
        ) {
            // The code SendOutOfBandPreparationFail is shared with the preparation end callback,
            // so only the message tells begin and end failures apart.
            result.error(
                "SendOutOfBandPreparationFail",
                "sendOutOfBandPreparationBegin failed because $message",
                null,
            )
        }

        /**
         * Success carries no value and replies with null.
         */
        fun reportOutOfBandPreparationBeginSuccess(result: MethodChannel.Result) {
            result.success(null)
        }
    }
}
