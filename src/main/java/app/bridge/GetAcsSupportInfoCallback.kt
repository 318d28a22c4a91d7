/*
 * Relays the twelve ACS support flags from the SSH client to a Flutter method call as one map.
 * onInfo logs, calls proxy.cancelOperationOf for its operationId, then posts reportSuccess to
 * MainThreadExecutor, where proxy.acsStatusMapOf builds the response. onFailure follows the same
 * order but ends in reportError. Posting is needed because a MethodChannel.Result must be answered
 * on the main thread. A Result takes one reply, so only one of the two handlers may fire per
 * instance.
 */
package app.bridge

import app.ssh.AcsSupportInfoClient.InfoCallback
import logging.Logger
import app.util.MainThreadExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * Callback of getAcsSupportInfo that releases the pending operation and
 * reports the outcome to the method call's result on the main thread.
 *
 *  @see SshDeviceRegistrationChannelProxy
 *  @see InfoCallback
 */
class GetAcsSupportInfoCallback(
  private val proxy: SshDeviceRegistrationChannelProxy,
  private val operationId: String,
  private val result: MethodChannel.Result,
) : InfoCallback {
  /**
   * These helpers are not marked private, but the companion object itself is private, so they can
   * only be called from within this class.
   */
  private companion object {
    // On getAcsSupportInfo success
    fun reportSuccess(
      result: MethodChannel.Result,
      proxy: SshDeviceRegistrationChannelProxy,
      isAcsError: Boolean,
      isAcsDisable: Boolean,
      isAcsEnable: Boolean,
      isSCenterPlugTypeUnknown: Boolean,
      isSCenterPlugTypeNotExisted: Boolean,
      isSCenterPlugTypeCompositeVideoInput: Boolean,
      isSCenterPlugTypeDigitalAudioOutput: Boolean,
      isSCenterPlugTypeHeadphonePlug: Boolean,
      isSCenterPlugTypeDedicatedPlug: Boolean,
      isHeadphonePlugExistenceUnknown: Boolean,
      isHeadphonePlugExistenceNotExisted: Boolean,
      isHeadphonePlugExistenceExisted: Boolean,
    ) {
      // The flags form three groups: ACS state (error, disable, enable), SCenterPlugType (six
      // values) and HeadphonePlugExistence (three values). All twelve are passed by name and
      // unchanged, so reordering either parameter list cannot silently swap two of them. No check
      // is made here that only one flag per group is true.
      val response = proxy.acsStatusMapOf(
        isAcsError = isAcsError,
        isAcsDisable = isAcsDisable,
        isAcsEnable = isAcsEnable,
        isSCenterPlugTypeUnknown = isSCenterPlugTypeUnknown,
        isSCenterPlugTypeNotExisted = isSCenterPlugTypeNotExisted,
        isSCenterPlugTypeCompositeVideoInput = isSCenterPlugTypeCompositeVideoInput,
        isSCenterPlugTypeDigitalAudioOutput = isSCenterPlugTypeDigitalAudioOutput,
        isSCenterPlugTypeHeadphonePlug = isSCenterPlugTypeHeadphonePlug,
        isSCenterPlugTypeDedicatedPlug = isSCenterPlugTypeDedicatedPlug,
        isHeadphonePlugExistenceUnknown = isHeadphonePlugExistenceUnknown,
        isHeadphonePlugExistenceNotExisted = isHeadphonePlugExistenceNotExisted,
        isHeadphonePlugExistenceExisted = isHeadphonePlugExistenceExisted
      )

      // The response is the map from the proxy, not the raw booleans, so the Dart side reads each
      // flag by key.
      result.success(response)
    }

    // On getAcsSupportInfo failure
    fun reportError(result: MethodChannel.Result, errorMessage: String) {
      // The code is fixed for this operation and the client's text is appended after the prefix;
      // for example, "timeout" becomes "getAcsSupportInfo failed because timeout". Details are
      // always null.
      result.error(
        /* error_code */ "GetAcsSupportInfoFail",
        /* error_message */ "getAcsSupportInfo failed because $errorMessage",
        /* error_details */ null
      )
    }
  }

  override fun onFailure(errorMessage: String) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.error(tag, "getAcsSupportInfo failed because $errorMessage")

    // Releasing before the post means the pending operation is already gone by the time the Dart
    // side receives the error.
    proxy.cancelOperationOf(operationId = operationId)

    MainThreadExecutor.getInstance().execute {
      reportError(result = result, errorMessage = errorMessage)
    }
  }

  override fun onInfo(
    isAcsError: Boolean,
    isAcsDisable: Boolean,
    isAcsEnable: Boolean,
    isSCenterPlugTypeUnknown: Boolean,
    isSCenterPlugTypeNotExisted: Boolean,
    isSCenterPlugTypeCompositeVideoInput: Boolean,
    isSCenterPlugTypeDigitalAudioOutput: Boolean,
    isSCenterPlugTypeHeadphonePlug: Boolean,
    isSCenterPlugTypeDedicatedPlug: Boolean,
    isHeadphonePlugExistenceUnknown: Boolean,
    isHeadphonePlugExistenceNotExisted: Boolean,
    isHeadphonePlugExistenceExisted: Boolean
  ) {
    val tag = SshDeviceRegistrationChannelProxy.logTag

    Logger.success(tag, "getAcsSupportInfo succeeded")

    // The order is the same as in onFailure: the operation is released on the client's thread
    // first, and the reply comes later on the main thread.
    proxy.cancelOperationOf(operationId = operationId)

    // The lambda captures all twelve booleans as received and hands them to reportSuccess without
    // transformation.
    MainThreadExecutor.getInstance().execute {
      reportSuccess(
        result = result,
        proxy = proxy,
        isAcsError = isAcsError,
        isAcsDisable = isAcsDisable,
        isAcsEnable = isAcsEnable,
        isSCenterPlugTypeUnknown = isSCenterPlugTypeUnknown,
        isSCenterPlugTypeNotExisted = isSCenterPlugTypeNotExisted,
        isSCenterPlugTypeCompositeVideoInput = isSCenterPlugTypeCompositeVideoInput,
        isSCenterPlugTypeDigitalAudioOutput = isSCenterPlugTypeDigitalAudioOutput,
        isSCenterPlugTypeHeadphonePlug = isSCenterPlugTypeHeadphonePlug,
        isSCenterPlugTypeDedicatedPlug = isSCenterPlugTypeDedicatedPlug,
        isHeadphonePlugExistenceUnknown = isHeadphonePlugExistenceUnknown,
        isHeadphonePlugExistenceNotExisted = isHeadphonePlugExistenceNotExisted,
        isHeadphonePlugExistenceExisted = isHeadphonePlugExistenceExisted
      )
    }
  }
}
