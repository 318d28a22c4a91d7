/*
 * Relays the progress and outcome of a device registration driven through SeedsSigningController
 * to the proxy's deviceRegistrationResultEvent, each time as a flag map built by
 * sshStatusMapOfFlags. The two terminal callbacks, onError and onRegistrationResult, first release
 * the registration entry named by operationName through cancelRegistrationOf and then queue the
 * report on MainThreadExecutor. The two progress callbacks only queue a report and leave the entry
 * in place, so later callbacks for the same registration can still follow. Nothing here replies to
 * a MethodChannel.Result, and if the event sink is null when a queued report runs, the safe call
 * drops it.
 */
package app.bridge

import app.ssh.SeedsSigningController
import logging.Logger
import app.util.MainThreadExecutor

internal class DeviceRegistrationCallback(
    private val proxy: SshDeviceRegistrationChannelProxy,
    private val operationName: String,
) : SeedsSigningController.SeedsSigningCallback {
    /**
     * The error text is only logged. The report sent to the event sink carries no message.
     */
    override fun onError(errorMessage: String) {
        Logger.error(
            SshDeviceRegistrationChannelProxy.logTag,
            "registerDevice failed because $errorMessage",
        )
        proxy.cancelRegistrationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportRegisterFailure(proxy) }
    }

    /**
     * Every outcome goes through reportRegisterSuccess, failed ones included. For example,
     * isSuccess false with isFailToRegisterLimitExceed true sends isSuccess = false and
     * isRegistrationLimit = true.
     */
    override fun onRegistrationResult(
        isSuccess: Boolean,
        isFailToSignIn: Boolean,
        isFailToRegisterLimitExceed: Boolean,
        isFailToRegisterOtherReason: Boolean,
    ) {
        proxy.cancelRegistrationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute {
                reportRegisterSuccess(
                    proxy,
                    isSuccess,
                    isFailToSignIn,
                    isFailToRegisterLimitExceed,
                    isFailToRegisterOtherReason,
                )
            }
    }

    /**
     * This is a progress report: the entry is not cancelled here, and the map sent has
     * isRegistering = true.
     */
    override fun onRegistering() {
        MainThreadExecutor
            .getInstance()
            .execute { notifyRegistrationRequiresConfirm(proxy) }
    }

    /**
     * onSigningIn is reported as isSigningIn = true.
     */
    override fun onSigningIn() {
        MainThreadExecutor
            .getInstance()
            .execute { notifyRegistrationRequiresRestart(proxy) }
    }

    // Flags not passed here keep the defaults of sshStatusMapOfFlags.
    private companion object {
        /**
         * Failure is not an error reply. It is a status map with only isRegistrationFailed set, to
         * true.
         */
        fun reportRegisterFailure(proxy: SshDeviceRegistrationChannelProxy) {
            proxy.deviceRegistrationResultEvent?.success(
                proxy.sshStatusMapOfFlags(
                    isRegistrationFailed = true,
                ),
            )
        }

        fun reportRegisterSuccess(
            proxy: SshDeviceRegistrationChannelProxy,
            isSuccess: Boolean,
            isFailToSignIn: Boolean,
            isFailToRegisterLimitExceed: Boolean,
            isFailToRegisterOtherReason: Boolean,
        ) {
            proxy.deviceRegistrationResultEvent?.success(
                proxy.sshStatusMapOfFlags(
                    isSuccess = isSuccess,
                    isSignInFailed = isFailToSignIn,
                    isRegistrationLimit = isFailToRegisterLimitExceed,
                    isRegistrationFailed = isFailToRegisterOtherReason,
                ),
            )
        }

        fun notifyRegistrationRequiresConfirm(proxy: SshDeviceRegistrationChannelProxy) {
            proxy.deviceRegistrationResultEvent?.success(
                proxy.sshStatusMapOfFlags(
                    isRegistering = true,
                ),
            )
        }

        fun notifyRegistrationRequiresRestart(proxy: SshDeviceRegistrationChannelProxy) {
            proxy.deviceRegistrationResultEvent?.success(
                proxy.sshStatusMapOfFlags(
                    isSigningIn = true,
                ),
            )
        }
    }
}
