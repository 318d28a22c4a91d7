/*
 * Reports the result of ending an OOBE mode subscription to one MethodChannel.Result. Both onError
 * and onUnsubscribed release the subscription named by operationName through
 * cancelOobeModeSubscriptionOf, so the entry is removed whether or not the client succeeded. Each
 * then queues one reply on MainThreadExecutor.
 */
package app.bridge

import app.ssh.SshOobeModeClient
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

internal class OobeModeUnsubscribeCallback(
    private val proxy: SshDeviceRegistrationChannelProxy,
    private val operationName: String,
    private val result: MethodChannel.Result,
) : SshOobeModeClient.OobeModeUnsubscribeCallback {
    override fun onError(errorMessage: String) {
        Logger.error(
            SshDeviceRegistrationChannelProxy.logTag,
            "unsubscribeOobeMode failed because $errorMessage",
        )
        proxy.cancelOobeModeSubscriptionOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportUnsubscribeError(result, errorMessage) }
    }

    /**
     * The subscription entry is cancelled before the null success reply is queued.
     */
    override fun onUnsubscribed() {
        Logger.debug(
            SshDeviceRegistrationChannelProxy.logTag,
            "unsubscribeOobeMode succeeded",
        )
        proxy.cancelOobeModeSubscriptionOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportUnsubscribeSuccess(result) }
    }

    private companion object {
        fun reportUnsubscribeError(
            result: MethodChannel.Result,
            message: String,
        ) {
            // The code UnsubscribeSshOobeModeStatusFail is fixed; only the message varies.
            result.error(
                "UnsubscribeSshOobeModeStatusFail",
                "unsubscribeOobeMode failed because $message",
                null,
            )
        }

        fun reportUnsubscribeSuccess(result: MethodChannel.Result) {
            result.success(null)
        }
    }
}
