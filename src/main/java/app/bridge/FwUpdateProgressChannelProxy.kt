/*
 * Relays firmware-update notification calls from the Pigeon NotificationHostApi channel to a local
 * service that shows the notification. When FwUpdateProgressNotificationService.isRunning is
 * false, each show call starts the service and replies without binding. Progress stages start it
 * in the foreground and results start it normally. Otherwise the call binds through the suspending
 * bindService under the mutex and then forwards its data. Result and dismiss calls forward and
 * then unbind. The bound flag is shared with FwUpdateServiceConnection, and onRefresh tears down
 * the binding, the service and the scope.
 */
package app.bridge

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import io.flutter.plugin.common.BinaryMessenger
import jp.co.draratro.hes.home.R
import jp.co.draratro.hes.home.fwupdate.FwUpdateProgressNotificationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger
import pigeon.NotificationPigeon.NotificationHostApi
import pigeon.NotificationPigeon.Reply
import kotlin.coroutines.suspendCoroutine

class FwUpdateProgressChannelProxy(private val context: Context, binaryMessenger: BinaryMessenger) :
    NotificationHostApi,
    RefreshListener {

    companion object {
        private val TAG = FwUpdateProgressChannelProxy::class.java.simpleName
    }

    /**
     * The Main dispatcher keeps binding, service calls and Reply callbacks on the main thread.
     * SupervisorJob stops one failed launch from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Queued unbound calls bind one at a time, so a later call can find bound already true and
     * reuse the cached service.
     */
    private val mutex = Mutex()

    /**
     * Read only while bound is true or right after bindService assigns it.
     */
    private lateinit var service: FwUpdateProgressNotificationService

    private var serviceConnection: ServiceConnection? = null

    /**
     * Public because FwUpdateServiceConnection sets it on connect and clears it on disconnect.
     */
    var bound: Boolean = false

    init {
        NotificationHostApi.setUp(binaryMessenger, this)
    }

    /**
     * Returns the cached service when bound; otherwise it suspends until onServiceConnected
     * resumes it.
     */
    private suspend fun bindService(): FwUpdateProgressNotificationService {
        Logger.d(TAG, "bindService: bound = $bound")
        if (bound) return service

        // Suspends until the connection hands back itself and the service binder.
        val (connection, binder) = suspendCoroutine<Pair<ServiceConnection, IBinder>> { cont ->
            val intent =
                Intent(context, FwUpdateProgressNotificationService::class.java)
            context.applicationContext.bindService(
                intent,
                FwUpdateServiceConnection(cont, this),
                Context.BIND_AUTO_CREATE,
            )
        }
        // Any binder other than LocalBinder makes this cast throw ClassCastException.
        service = (binder as FwUpdateProgressNotificationService.LocalBinder).getService()
        serviceConnection = connection
        return service
    }

    /**
     * Does nothing when not bound. Android does not call onServiceDisconnected for a client's own
     * unbind, so the flag is cleared here.
     */
    private fun unbindService() {
        Logger.d(TAG, "unbindService")
        if (bound) {
            serviceConnection?.let { context.applicationContext.unbindService(it) }
            bound = false
        }
    }

    /**
     * The message is display text read from string resources. A service started with
     * startForegroundService must call startForeground shortly after, so callers pass true only
     * for the three progress stages.
     */
    private fun startService(message: String, requiredForeground: Boolean) {
        Logger.d(TAG, "startService")
        val intent = Intent(context, FwUpdateProgressNotificationService::class.java)
        intent.putExtra(
            "key_fw_update_progress_notification_message_id",
            message,
        )
        intent.putExtra(
            "key_fw_update_progress_notification_required_foreground",
            requiredForeground,
        )
        if (requiredForeground) {
            context.applicationContext.startForegroundService(intent)
        } else {
            context.applicationContext.startService(intent)
        }
    }

    private fun stopService() {
        Logger.d(TAG, "stopService")
        val intent = Intent(context, FwUpdateProgressNotificationService::class.java)
        context.applicationContext.stopService(intent)
    }

    /**
     * There is no isRunning check here, so BIND_AUTO_CREATE creates the service if it is absent,
     * just to dismiss it.
     */
    override fun dismiss(result: Reply<Void>?) {
        Logger.d(TAG, "dismiss")
        // When unbound, the reply is sent only after the bind, dismiss and unbind finish inside
        // the lock.
        if (!bound) {
            scope.launch {
                mutex.withLock {
                    bindService().dismiss()
                    unbindService()
                }
                result?.success(null)
            }
            return
        }
        service.dismiss()
        unbindService()
        result?.success(null)
    }

    override fun showDownloadProgress(
        progress: Long,
        result: Reply<Void>?,
    ) {
        Logger.d(TAG, "showDownloadProgress: progress = $progress")
        // The first call only starts the service with the downloading text, and its progress value
        // is dropped. For example, with the service stopped, showDownloadProgress(40) starts it,
        // and a later showDownloadProgress(55) is the first value forwarded.
        if (!FwUpdateProgressNotificationService.isRunning) {
            val message = context.getString(R.string.STRING_UPDATE_STATUS_DOWNLOADING)
            startService(message, true)
            result?.success(null)
            return
        }
        if (!bound) {
            scope.launch {
                mutex.withLock {
                    // toInt keeps values within Int range unchanged, such as 0 to 100. Larger Long
                    // values wrap.
                    bindService().showDownloadProgress(progress.toInt())
                }
                result?.success(null)
            }
            return
        }
        service.showDownloadProgress(progress.toInt())
        result?.success(null)
    }

    override fun showTransferProgress(progress: Long, result: Reply<Void>?) {
        Logger.d(TAG, "showTransferProgress: progress = $progress")
        // Same start-then-forward pattern as showDownloadProgress, using the transferring text.
        if (!FwUpdateProgressNotificationService.isRunning) {
            val message = context.getString(R.string.STRING_UPDATE_STATUS_TRANSFERRING)
            startService(message, true)
            result?.success(null)
            return
        }
        if (!bound) {
            scope.launch {
                mutex.withLock {
                    bindService().showTransferProgress(progress.toInt())
                }
                result?.success(null)
            }
            return
        }
        service.showTransferProgress(progress.toInt())
        result?.success(null)
    }

    override fun showUpdateProgress(progress: Long, result: Reply<Void>?) {
        Logger.d(TAG, "showUpdateProgress: progress = $progress")
        // Same pattern again, using the uploading text for the update stage.
        if (!FwUpdateProgressNotificationService.isRunning) {
            val message = context.getString(R.string.STRING_UPDATE_STATUS_UPLOADING)
            startService(message, true)
            result?.success(null)
            return
        }
        if (!bound) {
            scope.launch {
                mutex.withLock {
                    bindService().showUpdateProgress(progress.toInt())
                }
                result?.success(null)
            }
            return
        }
        service.showUpdateProgress(progress.toInt())
        result?.success(null)
    }

    override fun showUpdateFail(result: Reply<Void>?) {
        Logger.d(TAG, "showUpdateFail")
        // Result notifications start the service without foreground, which suits a final status.
        if (!FwUpdateProgressNotificationService.isRunning) {
            val message = context.getString(R.string.STRING_CAUTION_UPDATE_SUSPENSION_ERR)
            startService(message, false)
            result?.success(null)
            return
        }
        // After the result is forwarded, the binding is released, so any later call binds again.
        if (!bound) {
            scope.launch {
                mutex.withLock {
                    bindService().showUpdateResult(false)
                    unbindService()
                }
                result?.success(null)
            }
            return
        }
        service.showUpdateResult(false)
        unbindService()
        result?.success(null)
    }

    override fun showUpdateSuccess(result: Reply<Void>?) {
        Logger.d(TAG, "showUpdateSuccess: ")
        if (!FwUpdateProgressNotificationService.isRunning) {
            val message = context.getString(R.string.STRING_UPDATE_STATUS_SUCCESS)
            startService(message, false)
            result?.success(null)
            return
        }
        if (!bound) {
            scope.launch {
                mutex.withLock {
                    bindService().showUpdateResult(true)
                    unbindService()
                }
                result?.success(null)
            }
            return
        }
        service.showUpdateResult(true)
        unbindService()
        result?.success(null)
    }

    override fun onRefresh() {
        Logger.d(TAG, "finalizeProxy")
        // Unbinding comes first because Android keeps a service alive while a client is bound,
        // even after stopService.
        unbindService()
        stopService()
        // After cancel, later scope.launch calls never run their blocks, so unbound calls made
        // afterwards get no reply.
        scope.cancel()
    }
}
