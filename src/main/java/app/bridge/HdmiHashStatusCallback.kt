/*
 * Carries the answer of an HDMI hash status query from HdmiHashStatusClient back to one Flutter
 * MethodChannel.Result. Both callbacks release the operation named by operationName through
 * cancelOperationOf before queuing the reply on MainThreadExecutor. Each sends exactly one reply:
 * error for onError, and success with an sshStatusMapOf map for onStatus.
 */
package app.bridge

import app.ssh.HdmiHashStatusClient
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

internal class HdmiHashStatusCallback(
    private val proxy: SshDeviceRegistrationChannelProxy,
    private val operationName: String,
    private val result: MethodChannel.Result,
) : HdmiHashStatusClient.HdmiHashStatusCallback {
    /**
     * The operation is cancelled on the calling thread before the reply is queued, so the entry is
     * already released by the time result.error runs.
     */
    override fun onError(errorMessage: String) {
        Logger.error(
            SshDeviceRegistrationChannelProxy.logTag,
            "getHdmiConnectedDeviceHashValueStatus failed because $errorMessage",
        )
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportHashValueError(result, errorMessage) }
    }

    /**
     * Every status is a success reply, including timeout or not supported; the flags only tell the
     * caller which case occurred. Only onError produces result.error.
     */
    override fun onStatus(
        isWaitingForHash: Boolean,
        isSuccessful: Boolean,
        isNotSupported: Boolean,
        isTimeout: Boolean,
        sshVersion: Int,
        hashValue: Int?,
    ) {
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute {
                // The arguments are reordered here. isWaitingForHash moves from first to fourth to
                // match the parameter order of sshStatusMapOf.
                reportHashValueSuccess(
                    result,
                    proxy,
                    isSuccessful,
                    isNotSupported,
                    isTimeout,
                    isWaitingForHash,
                    sshVersion,
                    hashValue,
                )
            }
    }

    private companion object {
        /**
         * The error code is fixed, so callers tell failures apart only by the message. Details are
         * always null.
         */
        fun reportHashValueError(
            result: MethodChannel.Result,
            message: String,
        ) {
            result.error(
                "GetHdmiConnectedDeviceHashValueStatusFail",
                "getHdmiConnectedDeviceHashValueStatus failed because $message",
                null,
            )
        }

        /**
         * hashValue may be null and is passed to sshStatusMapOf unchanged. The success log is
         * written here, on the main thread, not in onStatus.
         */
        fun reportHashValueSuccess(
            result: MethodChannel.Result,
            proxy: SshDeviceRegistrationChannelProxy,
            isSuccessful: Boolean,
            isNotSupported: Boolean,
            isTimeout: Boolean,
            isWaitingForHash: Boolean,
            sshVersion: Int,
            hashValue: Int?,
        ) {
            Logger.debug(
                SshDeviceRegistrationChannelProxy.logTag,
                "getHdmiConnectedDeviceHashValueStatus succeeded",
            )
            result.success(
                proxy.sshStatusMapOf(
                    isSuccessful,
                    isNotSupported,
                    isTimeout,
                    isWaitingForHash,
                    sshVersion,
                    hashValue,
                ),
            )
        }
    }
}
