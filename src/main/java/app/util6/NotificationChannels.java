package app.util6;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import jp.co.draratro.hes.home.R;

/**
 * The app's notification channels: id, the name shown in the system settings, and importance.
 */
public final class NotificationChannels {
    private NotificationChannels() {
    }

    /** Creates the channel the first time it is used. */
    public static void ensureChannel(Context context, String channelId) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager.getNotificationChannel(channelId) == null) {
            ChannelId channel = ChannelId.of(channelId);
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(channel.nameResId), channel.importance));
        }
    }

    public static Notification.Builder createBuilder(Context context, CharSequence title, CharSequence text,
            PendingIntent contentIntent, ChannelId channel) {
        ensureChannel(context, channel.id);
        return new Notification.Builder(context, channel.id)
                .setSmallIcon(context.getApplicationInfo().icon != 0
                        ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_more)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent);
    }

    public enum ChannelId {
        FW_UPDATE_PROGRESS("fw_update_progress", R.string.notification_channel_fw_update_progress,
                NotificationManager.IMPORTANCE_LOW),
        INFORMATION_CHANNEL_ID("information", R.string.notification_channel_information,
                NotificationManager.IMPORTANCE_DEFAULT);

        public final String id;
        public final int nameResId;
        public final int importance;

        ChannelId(String id, int nameResId, int importance) {
            this.id = id;
            this.nameResId = nameResId;
            this.importance = importance;
        }

        public String getId() {
            return id;
        }

        public static ChannelId of(String id) {
            for (ChannelId channel : values()) {
                if (channel.id.equals(id)) {
                    return channel;
                }
            }
            throw new IllegalArgumentException("Unknown notification channel: " + id);
        }
    }
}
