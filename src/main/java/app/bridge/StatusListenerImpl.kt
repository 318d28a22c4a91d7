package app.bridge

import app.util.MainThreadExecutor
import io.flutter.plugin.common.BinaryMessenger
import pigeon.ApNetworkStatus
import pigeon.SeedsAccountFlutterApi

/**
 * Implementation that listens for account status changes from the Flutter layer and triggers a callback based on the result.
 */
class StatusListenerImpl(binaryMessenger: BinaryMessenger) : RefreshListener {

    private val api = SeedsAccountFlutterApi(binaryMessenger)

    companion object {
        private val TAG = StatusListenerImpl::class.java.simpleName
    }

    /**
     * Calls Flutter on the main thread and reports the outcome to [listener].
     */
    fun requestSignOut(listener: StatusListener) {
        MainThreadExecutor.getInstance().post {
            // The listener runs from the Flutter reply, once per call.
            api.signOut { result ->
                notifyResult(listener, result)
            }
        }
    }

    private fun notifyResult(listener: StatusListener, result: ApNetworkStatus) {
        if (result.success) {
            listener.onSuccess()
        } else {
            // The flag is true only when the AP network is unavailable; for example isSuccess
            // false and apNetworkAvailable false gives onFailure(true).
            listener.onFailure(!result.apNetworkAvailable)
        }
    }

    override fun onRefresh() {}

    interface StatusListener {
        fun onSuccess()
        fun onFailure(isOffline: Boolean)
    }
}
