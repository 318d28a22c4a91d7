/*
 * Receives push messages, drops those without a uid or matching the last stored uid, and records
 * the new uid. It then turns the payload into a notification. Messages flagged with use_ad_id are
 * handled on the thread pool, and only when the advertising id is usable. Bitmaps are downloaded
 * and the notification is built on the thread pool. The result is posted under a fresh
 * counter-based id, so notifications stack rather than replace each other. A tap routes through
 * NotificationActionTrampolineActivity with the uid and item id.
 */
package jp.co.draratro.hes.home.pushnotification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.RemoteViews
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.squareup.picasso.Picasso
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import jp.co.draratro.hes.home.R
import jp.co.draratro.hes.home.SshApplication
import jp.co.draratro.hes.home.registry.SettingsStore
import settings.SettingKey
import logging.Logger
import app.util2.StringUtils
import util.threading.ThreadPool
import app.util6.AdIdHelper
import app.util6.NotificationChannels
import app.util6.PendingIntentFlags

class PushService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.info(TAG, "onMessage:${remoteMessage.data}")

        val bundle = remoteMessage.data
        val uid = bundle["uid"]

        if (StringUtils.isNullOrEmpty(uid)) {
            // If the required parameter (uid) is not specified, the notification will not be displayed.
            return
        }

        val settingsStore = SettingsStore.getInstance(applicationContext)

        // Only the single most recent uid is remembered. An older uid that arrives again after a
        // different one is shown again.
        val lastMessageId = settingsStore.getSetting(SettingKey.PushNotification_Received_MessageId)
        if (uid == lastMessageId) {
            // A message with the same ID as the last received one is a duplicate and is ignored.
            Logger.info(TAG, "does not show push message because already displayed")
            return
        }

        // The uid is stored before the advertising-id check. A message dropped because the ad id
        // is unusable is therefore still treated as seen if it is redelivered.
        settingsStore.putSetting(SettingKey.PushNotification_Received_MessageId, uid!!)
        if ("true" == bundle["use_ad_id"]) {
            // The ad-id check runs on the pool, not on the messaging callback thread.
            ThreadPool.execute {
                if (AdIdHelper.isAdIdUsable()) {
                    handleData(bundle)
                }
            }
        } else {
            handleData(bundle)
        }
    }

    override fun onNewToken(token: String) {
        Logger.info(TAG, "onNewToken: ")
        // The token argument is not used. PushNotificationManager.updateToken is left to obtain
        // the token itself.
        PushNotificationManager.getInstance().updateToken()
    }

    fun handleData(data: Map<String, String>) {
        val uid = data["uid"]
        val title = data["title"]
        val summary = data["summary"]
        val largeIconUrl = data["image_url_2"]
        val bigPictureUrl = data["image_url"]
        val informationItemId = data["link_uri"]?.let { linkUri ->
            val uri = Uri.parse(linkUri)
            uri.getQueryParameter("voci_id")
        }
        sendNotification(
            applicationContext,
            uid,
            title,
            summary,
            largeIconUrl,
            bigPictureUrl,
            informationItemId
        )
    }

    /**
     * Picasso's get() loads synchronously, so this must run off the main thread. Empty URLs, IO
     * failures and invalid URLs all give null, and the notification is then built without that
     * image.
     */
    private fun loadBitmap(context: Context, imageUrl: String?): Bitmap? {
        if (imageUrl.isNullOrEmpty()) {
            return null
        }
        try {
            return Picasso.with(context)
                .load(imageUrl)
                .get()
        } catch (ex: IOException) {
            Logger.error(TAG, "Failed to get image from url. $imageUrl")
        } catch (e: IllegalArgumentException) {
            Logger.error(TAG, "Illegal Argument Exception$imageUrl")
        }
        return null
    }

    private fun buildNotification(
        context: Context, uid: String, title: String?, summary: String?,
        bigPicture: Bitmap?, largeIcon: Bitmap?, informationItemId: String?
    ): Notification {
        val extra = mutableMapOf<String, String?>().apply {
            put("jp.co.draratro.hes.home.pushnotification.messageId", uid)
            put("jp.co.draratro.hes.home.pushnotification.informationItemId", informationItemId)
        }
        // Using the uid hash as request code gives each message its own PendingIntent, so one
        // notification's extras do not overwrite another's.
        val intent: PendingIntent = NotificationActionTrampolineActivity.createPendingIntent(
            context,
            "jp.co.draratro.hes.home.pushnotification.action.tapped",
            extra,
            uid.hashCode(),
            PendingIntentFlags.INSTANCE.mutableFlags
        )

        val builder = NotificationChannels.createBuilder(
            context,
            title,
            summary,
            intent,
            NotificationChannels.ChannelId.INFORMATION_CHANNEL_ID
        )
        builder.setAutoCancel(true)
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon)
        }

        // With a big picture, both the collapsed and expanded custom layouts repeat the title and
        // summary, since custom content views replace the standard text.
        if (bigPicture != null) {
            // Show the big picture in a custom expanded view.
            val customCollapseView = RemoteViews(
                context.packageName,
                R.layout.push_notification_custom_collapse_view
            )
            customCollapseView.setTextViewText(
                R.id.title, title
            )
            customCollapseView.setTextViewText(
                R.id.message, summary
            )
            val customExpandView = RemoteViews(
                context.packageName,
                R.layout.push_notification_custom_expand_view
            )
            customExpandView.setImageViewBitmap(R.id.big_picture, bigPicture)
            customExpandView.setTextViewText(
                R.id.title, title
            )
            customExpandView.setTextViewText(
                R.id.message, summary
            )
            builder.setStyle(Notification.DecoratedCustomViewStyle())
                .setCustomContentView(customCollapseView)
                .setCustomBigContentView(customExpandView)
        } else {
            // Without a picture, the expanded view shows the full summary text.
            val bigTextStyle = Notification.BigTextStyle().setBigContentTitle(title).bigText(summary)
            builder.setStyle(bigTextStyle)
        }
        return builder.build()
    }

    /**
     * Each post takes the next counter value as id, and the counter restarts from 1 when the
     * process restarts. If SshApplication has no instance, nothing is posted.
     */
    private fun postNotification(notification: Notification) {
        (SshApplication.getInstance()?.applicationContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)
            ?.notify("jp.co.draratro.hes.home.pushnotification", notificationCounter.incrementAndGet(), notification)
    }

    private fun sendNotification(
        context: Context,
        uid: String?,
        title: String?,
        summary: String?,
        largeIconUrl: String?,
        bigPictureUrl: String?,
        informationItemId: String?
    ) {
        if (uid == null) {
            Logger.error(TAG, "Uid is missing. Skip.")
            return
        }

        // The detection report goes out on the calling thread before any image download, so it is
        // sent even if building or posting later fails.
        SshApplication.getInstance()?.coreManager?.sendDetectedPushNotification(uid, null)
        // Build the notification off the main thread since the bitmaps may be downloaded from URLs.
        ThreadPool.execute {
            postNotification(
                buildNotification(
                    context,
                    uid,
                    title,
                    summary,
                    loadBitmap(context, largeIconUrl),
                    loadBitmap(context, bigPictureUrl),
                    informationItemId
                )
            )
        }
    }

    companion object {
        private val TAG = PushService::class.java.simpleName
        private val notificationCounter = AtomicInteger()
    }
}
