/*
 * Turns the outcome of a pairing check into the reply for a Flutter MethodChannel.Result. Each
 * path logs, asks the owning proxy to cancel the operation with this callback's id, then posts the
 * reply to the main thread. Success answers true, and failure rejects with code
 * SshPairingCheckFail and the error text in the message.
 */
package app.bridge

import app.ssh.PairingCheckClient
import io.flutter.plugin.common.MethodChannel
import logging.Logger
import app.util.MainThreadExecutor

class PairingCheckCallback(
    private val owner: SshDeviceRegistrationChannelProxy,
    private val operationId: String,
    private val result: MethodChannel.Result,
) : PairingCheckClient.PairingCheckCallback {

    /**
     * onFailure の結果を前面に返す
     */
    private fun reportPairingCheckError(result: MethodChannel.Result, errorMessage: String) {
        // pairingCheck を、errorMessage を含めて reject する
        result.error("SshPairingCheckFail", "pairingCheck failed because $errorMessage", null)
    }

    /**
     * onSuccess の結果を前面に返す
     */
    private fun reportPairingCheckSuccess(result: MethodChannel.Result) {
        // Success carries no data beyond true; failures go through result.error instead.
        result.success(true)
    }

    /**
     * メインスレッドの UI スレッドへの送出をおこなう
     */
    override fun onError(errorMessage: String) {
        Logger.error(SshDeviceRegistrationChannelProxy.logTag, "pairingCheck: onFailure errorMessage = $errorMessage")

        // Cancellation happens on the callback's own thread, before the reply is queued.
        owner.cancelOperationOf(operationId)

        // Both outcomes answer the Result only through MainThreadExecutor.
        MainThreadExecutor.getInstance().execute {
            reportPairingCheckError(result, errorMessage)
        }
    }

    /**
     * メインスレッドの UI スレッドへの送出をおこなう
     */
    override fun onSuccess() {
        Logger.debug(SshDeviceRegistrationChannelProxy.logTag, "pairingCheck: onSuccess")

        owner.cancelOperationOf(operationId)

        MainThreadExecutor.getInstance().execute {
            reportPairingCheckSuccess(result)
        }
    }
}
