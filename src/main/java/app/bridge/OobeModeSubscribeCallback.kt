/*
 * Handles a subscription to OOBE mode changes, which answers once and then keeps reporting.
 * onSubscribed and onError each answer the MethodChannel.Result once. Later onStateChanged calls
 * go to proxy.oobeModeEvent instead, since the Result has already been used. Only onError ends the
 * subscription, through cancelOobeModeSubscriptionOf.
 */
package app.bridge

import app.ssh.SshOobeModeClient
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * The constructor takes result before operationName, unlike the sibling callbacks in this package,
 * so callers must pass arguments in this order.
 */
internal class OobeModeSubscribeCallback(
    private val proxy: SshDeviceRegistrationChannelProxy,
    private val result: MethodChannel.Result,
    private val operationName: String,
) : SshOobeModeClient.OobeModeSubscribeCallback {
    override fun onError(errorMessage: String) {
        Logger.error(SshDeviceRegistrationChannelProxy.logTag, "subscribeOobeMode failed because $errorMessage")
        proxy.cancelOobeModeSubscriptionOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportSshOobeSubscribeError(result, errorMessage) }
    }

    /**
     * The subscription is kept here so that onStateChanged calls can follow.
     */
    override fun onSubscribed() {
        Logger.debug(SshDeviceRegistrationChannelProxy.logTag, "subscribeOobeMode succeeded")
        MainThreadExecutor
            .getInstance()
            .execute { reportSubscribeSuccess(result) }
    }

    override fun onStateChanged(isOobeModeEnabled: Boolean) {
        MainThreadExecutor
            .getInstance()
            .execute { notifyOobeModeChanged(proxy, isOobeModeEnabled) }
    }

    private companion object {
        fun reportSshOobeSubscribeError(
            result: MethodChannel.Result,
            message: String,
        ) {
            result.error(
                "SubscribeSshOobeModeStatusFail",
                "subscribeSshOobeModeStatus failed because $message",
                null,
            )
        }

        fun reportSubscribeSuccess(result: MethodChannel.Result) {
            result.success(null)
        }

        fun notifyOobeModeChanged(
            proxy: SshDeviceRegistrationChannelProxy,
            isOobeModeEnabled: Boolean,
        ) {
            // If oobeModeEvent is null when this runs, the safe call drops the change.
            proxy.oobeModeEvent?.success(proxy.oobeModeMapOf(isOobeModeEnabled))
        }
    }
}
