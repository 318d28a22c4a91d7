/*
 * Delivers the result of reading a destination to a Flutter MethodChannel.Result. Both paths log,
 * ask the owning proxy to cancel the operation held under operationId, and then queue the reply on
 * the main thread. The reply is the destination string on success, or an error with code
 * ReadDestinationFail that carries the message.
 */
package app.bridge

import app.ssh.DestinationClient
import io.flutter.plugin.common.MethodChannel
import logging.Logger
import app.util.MainThreadExecutor

class ReadDestinationCallback(
    private val owner: SshDeviceRegistrationChannelProxy,
    private val operationId: String,
    private val result: MethodChannel.Result,
) : DestinationClient.DestinationCallback {

    /**
     * onFailure の結果を前面に返す
     */
    private fun reportReadDestinationError(result: MethodChannel.Result, errorMessage: String) {
        // readDestination() の失敗を、errorMessage を含めて reject する。
        result.error("ReadDestinationFail", "readDestination failed because $errorMessage", null)
    }

    /**
     * onSuccess の結果を前面に返す
     */
    private fun reportReadDestinationSuccess(result: MethodChannel.Result, destination: String) {
        // readDestination が成功したため、destination を返す
        result.success(destination)
    }

    /**
     * メインスレッドの UI スレッドへの送出をおこなう
     */
    override fun onError(errorMessage: String) {
        Logger.error(SshDeviceRegistrationChannelProxy.logTag, "readDestination failed because $errorMessage")

        owner.cancelOperationOf(operationId)

        // The Result is always answered through MainThreadExecutor, never on the thread that
        // called onError.
        MainThreadExecutor.getInstance().execute {
            reportReadDestinationError(result, errorMessage)
        }
    }

    /**
     * メインスレッドの UI スレッドへの送出をおこなう
     */
    override fun onDestination(destination: String) {
        // Only the fact of success is logged; the destination value itself is not.
        Logger.debug(SshDeviceRegistrationChannelProxy.logTag, "readDestination succeeded")

        // Both outcomes cancel the operation before the reply is queued.
        owner.cancelOperationOf(operationId)

        MainThreadExecutor.getInstance().execute {
            reportReadDestinationSuccess(result, destination)
        }
    }
}
