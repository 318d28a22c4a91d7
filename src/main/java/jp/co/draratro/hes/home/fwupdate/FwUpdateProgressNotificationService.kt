/*
 * Shows one firmware-update notification that moves through download, transfer and upload progress
 * to a final result, all under a single notification id, so each call replaces the previous
 * notification. A caller starts the service with an Intent carrying the initial message and a
 * foreground flag. It then binds through LocalBinder and calls the show methods directly on the
 * service object. onStartCommand records the running instance that isRunning reports, and
 * onDestroy clears it. Either showUpdateResult or dismiss ends the sequence by stopping the
 * service.
 */
package jp.co.draratro.hes.home.fwupdate

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import jp.co.draratro.hes.home.MainActivity
import jp.co.draratro.hes.home.R
import lj.NotificationBuilders
import logging.Logger
import app.util6.NotificationChannels

class FwUpdateProgressNotificationService : Service() {
    /**
     * Hands bound clients in the same process the service object itself, so they call its methods
     * without any IPC.
     */
    inner class LocalBinder : Binder() {
        fun getService(): FwUpdateProgressNotificationService = this@FwUpdateProgressNotificationService
    }
    /**
     * One fixed id for every state: the foreground notification, the progress updates and the
     * result all overwrite the same entry.
     */
    private val notificationId = R.id.fw_update_progress
    private val binder = LocalBinder()

    companion object {
        private val TAG = FwUpdateProgressNotificationService::class.java.simpleName
        // Set only in onStartCommand and cleared in onDestroy, so a service that is only bound and
        // never started reads as not running.
        private var instance: FwUpdateProgressNotificationService? = null
        val isRunning: Boolean
            get() = instance != null
    }

    /**
     * Cancels the notification and removes the foreground one, so nothing stays on screen after
     * the service stops.
     */
    fun dismiss() {
        Logger.info(TAG, "dismiss: ")
        val notificationManager = NotificationManagerCompat.from(this)
        notificationManager.cancel(notificationId)
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    /**
     * Every notification opens MainActivity when tapped. Request code 0 with FLAG_UPDATE_CURRENT
     * means all of them share and refresh one PendingIntent.
     */
    private fun buildNotification(text: String?): NotificationCompat.Builder {
        val intentForDetailView: PendingIntent = Intent(this, MainActivity::class.java).let { intent ->
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
        return NotificationBuilders.create(this, NotificationChannels.ChannelId.FW_UPDATE_PROGRESS.id, text, intentForDetailView)
    }

    /**
     * Determinate bar out of 100 with the percentage as text. For example, progress 42 fills the
     * bar to 42% and shows "42%". Values outside 0..100 are passed through unchecked.
     */
    fun showDownloadProgress(progress: Int) {
        Logger.info(TAG, "showDownloadProgress: progress = $progress")
        val notificationBuilder = buildNotification(getString(R.string.STRING_UPDATE_STATUS_DOWNLOADING))
        notificationBuilder.setProgress(100, progress, false)
        notificationBuilder.setContentText("$progress%")

        val notificationManager = NotificationManagerCompat.from(this)
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    /**
     * Same layout as showDownloadProgress, with only the title changed to the transferring status.
     */
    fun showTransferProgress(progress: Int) {
        Logger.info(TAG, "showTransferProgress: progress = $progress")
        val notificationBuilder = buildNotification(getString(R.string.STRING_UPDATE_STATUS_TRANSFERRING))
        notificationBuilder.setProgress(100, progress, false)
        notificationBuilder.setContentText("$progress%")

        val notificationManager = NotificationManagerCompat.from(this)
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    /**
     * Same layout again, with the uploading status as the title.
     */
    fun showUpdateProgress(progress: Int) {
        Logger.info(TAG, "showUpdateProgress: progress = $progress")
        val notificationBuilder = buildNotification(getString(R.string.STRING_UPDATE_STATUS_UPLOADING))
        notificationBuilder.setProgress(100, progress, false)
        notificationBuilder.setContentText("$progress%")

        val notificationManager = NotificationManagerCompat.from(this)
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    /**
     * A failure shows the suspension-error string rather than a generic failure text.
     */
    fun showUpdateResult(success: Boolean) {
        Logger.info(TAG, "showUpdateResult: success = $success")
        val notificationBuilder = buildNotification(
                when (success) {
                    true -> getString(R.string.STRING_UPDATE_STATUS_SUCCESS)
                    false -> getString(R.string.STRING_CAUTION_UPDATE_SUSPENSION_ERR)
                }
        )
        notificationBuilder.setAutoCancel(true)

        val notificationManager = NotificationManagerCompat.from(this)
        notificationManager.notify(notificationId, notificationBuilder.build())

        // DETACH keeps the result notification visible after the service stops. Auto-cancel then
        // lets a tap remove it.
        stopForeground(STOP_FOREGROUND_DETACH)
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder {
        Logger.info(TAG, "onBind: ")
        return binder
    }

    override fun onCreate() {
        Logger.info(TAG, "onCreate: ")
    }

    override fun onDestroy() {
        Logger.info(TAG, "onDestroy: ")
        instance = null
    }

    /**
     * The message extra may be absent, in which case buildNotification receives null as its text.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        instance = this

        val builder = buildNotification(intent?.getStringExtra("key_fw_update_progress_notification_message_id"))

        val requiredForeground = intent?.getBooleanExtra(
                "key_fw_update_progress_notification_required_foreground",
                false
        ) ?: false
        Logger.info(TAG, "onStartCommand: foreground=$requiredForeground")

        if (requiredForeground) {
            // On API 29 and above, the service declares the connected-device foreground type when
            // it enters the foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(
                        notificationId,
                        builder.build(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
                )
            } else {
                startForeground(notificationId, builder.build())
            }
        } else {
            // Without the foreground flag, the same notification is only posted. The service does
            // not become a foreground service.
            val notificationManager = NotificationManagerCompat.from(this)
            notificationManager.notify(notificationId, builder.build())
        }

        // If the process is killed, the system does not restart the service, and instance stays
        // null until the next start.
        return START_NOT_STICKY
    }

    /**
     * Returning true asks the system to call onRebind, not onBind, when a client binds again.
     */
    override fun onUnbind(intent: Intent): Boolean {
        Logger.info(TAG, "onUnbind: ")
        return true
    }
}
