/*
 * Passes the device information fetched by SeedsDeviceInfoFetcher back to one
 * MethodChannel.Result. Both callbacks release the operation named by operationName with
 * cancelOperationOf, then queue one reply on MainThreadExecutor. On success the EncryptionType is
 * flattened into two Booleans inside a map, so the receiving side needs no enum.
 */
package app.bridge

import app.ssh.SeedsDeviceInfoFetcher
import device.EncryptionType
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

internal class SigningDeviceInfoCallback(
    private val proxy: SshDeviceRegistrationChannelProxy,
    private val operationName: String,
    private val result: MethodChannel.Result,
) : SeedsDeviceInfoFetcher.DeviceInfoCallback {
    override fun onError(errorMessage: String) {
        Logger.error(
            SshDeviceRegistrationChannelProxy.logTag,
            "fetchSigningDeviceInfo failed. $errorMessage",
        )
        proxy.cancelOperationOf(operationName)
        MainThreadExecutor
            .getInstance()
            .execute { reportSigningDeviceInfoError(result, errorMessage) }
    }

    override fun onDeviceInformation(
        deviceClientId: String,
        codeChallengeMethod: EncryptionType,
        codeChallenge: String,
    ) {
        Logger.debug(
            SshDeviceRegistrationChannelProxy.logTag,
            "fetchSigningDeviceInfo success",
        )
        proxy.cancelOperationOf(operationName)
        // The map is built on the callback thread before queuing. For S_256 it holds
        // isCodeChallengeMethodPlain = false and isCodeChallengeMethodS256 = true. A type that is
        // neither value sets both to false.
        val resultMap =
            mutableMapOf<String, Any>().apply {
                put("deviceClientId", deviceClientId)
                put(
                    "isCodeChallengeMethodPlain",
                    codeChallengeMethod == EncryptionType.PLAIN,
                )
                put(
                    "isCodeChallengeMethodS256",
                    codeChallengeMethod == EncryptionType.S_256,
                )
                put("codeChallenge", codeChallenge)
            }
        MainThreadExecutor
            .getInstance()
            .execute { reportSigningDeviceInfo(result, resultMap) }
    }

    private companion object {
        fun reportSigningDeviceInfoError(
            result: MethodChannel.Result,
            message: String,
        ) {
            // Callers match on the fixed code SigningDeviceInfoFail, and details are null.
            result.error(
                "SigningDeviceInfoFail",
                "signingDeviceInfo failed because $message",
                null,
            )
        }

        fun reportSigningDeviceInfo(
            result: MethodChannel.Result,
            resultMap: Map<String, Any>,
        ) {
            result.success(resultMap)
        }
    }
}
