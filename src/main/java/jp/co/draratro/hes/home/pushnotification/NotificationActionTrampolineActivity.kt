/*
 * Relays notification taps. createPendingIntent builds the tap Intent with string extras, and
 * onCreate reads the message id and information item id back by the same keys. The message id
 * triggers an open log. The item id is handed to SshApplication before MainActivity is started.
 * Any other action skips all of this and only finishes.
 */
package jp.co.draratro.hes.home.pushnotification

import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import jp.co.draratro.hes.home.MainActivity
import jp.co.draratro.hes.home.SshApplication

/**
 * Notification taps land here. The activity logs the open, passes on a tapped information item, launches
 * MainActivity and then always finishes.
 */
class NotificationActionTrampolineActivity : Activity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent: Intent = intent
        // Only the tapped action does any work. Unknown or null actions fall through to finish
        // without opening MainActivity.
        when (intent.action) {
            "jp.co.draratro.hes.home.pushnotification.action.tapped" -> {
                val messageId = intent.getStringExtra("jp.co.draratro.hes.home.pushnotification.messageId")
                if (messageId != null) {
                    PushNotificationManager.getInstance()
                        .sendOpenNotificationLog(messageId)
                }

                // Store the information item id if the notification carries one
                val informationItemId = intent.getStringExtra("jp.co.draratro.hes.home.pushnotification.informationItemId")
                if(informationItemId != null) {
                    // The item id is set before notifyInformationItemTapped, so listeners see the new
                    // value.
                    SshApplication.getInstance()?.setPendingInformationItemId(informationItemId)
                    SshApplication.getInstance()?.notifyInformationItemTapped()
                }
                // Builds a fresh launcher-style Intent for MainActivity, so none of the
                // notification extras are forwarded.
                val launchIntent = Intent.makeMainActivity(ComponentName(this, MainActivity::class.java))
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(launchIntent)
            }
            else -> {}
        }
        finish()
    }
    companion object {
        private val TAG = NotificationActionTrampolineActivity::class.java.simpleName
        fun createIntent(
            context: Context,
            action: String,
        ): Intent {
            val intent = Intent(context, NotificationActionTrampolineActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = action
            return intent
        }

        /**
         * Every map entry becomes a String extra, including null values. The requestCode keeps
         * PendingIntents for different notifications distinct, because intents that differ only in
         * extras are treated as the same PendingIntent.
         */
        fun createPendingIntent(
            context: Context,
            action: String,
            extraMap: Map<String, String?>,
            requestCode: Int,
            flags: Int
        ): PendingIntent {
            val intent = createIntent(context, action).apply {
                for (entry in extraMap.entries) {
                    putExtra(entry.key, entry.value)
                }
            }
            return PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                flags
            )
        }
    }
}
