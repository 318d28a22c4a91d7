/*
 * Reports the outcome of the out-of-band preparation end request to one MethodChannel.Result. As
 * in the begin callback, each path logs, releases the operation named by operationName with
 * cancelOperationOf, and queues a single reply on MainThreadExecutor.
 */
package app.bridge

import app.ssh.OutOfBandController
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

internal class OutOfBandPreparationEndCallback(
    private val proxy: SshDeviceRegistrationChannelProxy,
    private val operationName: String,
    private val result: MethodChannel.Result,
) : OutOfBandController.OutOfBandCallback {
    override fun onError(errorMessage: String) {
        Logger.error(
            SshDeviceRegistrationChannelProxy.logTag,
            "sendOutOfBandPreparationEnd failed because $errorMessage",
        )
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportOutOfBandPreparationEndError(result, errorMessage) }
    }

    /**
     * The operation is cancelled on the callback thread, ahead of the queued null success reply.
     */
    override fun onSuccess() {
        Logger.debug(
            SshDeviceRegistrationChannelProxy.logTag,
            "sendOutOfBandPreparationEnd succeeded",
        )
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportOutOfBandPreparationEndSuccess(result) }
    }

    private companion object {
        fun reportOutOfBandPreparationEndError(
            result: MethodChannel.Result,
            message: String,
        ) {
            // This uses the same code as the begin callback. The message naming
            // sendOutOfBandPreparationEnd is what distinguishes the two.
            result.error(
                "SendOutOfBandPreparationFail",
                "sendOutOfBandPreparationEnd failed because $message",
                null,
            )
        }

        fun reportOutOfBandPreparationEndSuccess(result: MethodChannel.Result) {
            result.success(null)
        }
    }
}
