package lj;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.util6.NotificationChannels;

/**
 * Builds the app's notifications on one of its channels, creating the channel the first time.
 */
public final class NotificationBuilders {
    private NotificationBuilders() {
    }

    public static NotificationCompat.Builder create(Context context, String channelId, CharSequence title,
            PendingIntent contentIntent) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager.getNotificationChannel(channelId) == null) {
            NotificationChannels.ChannelId channel = NotificationChannels.ChannelId.of(channelId);
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(channel.nameResId), channel.importance));
        }
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon != 0
                        ? context.getApplicationInfo().icon : android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentIntent(contentIntent);
    }
}
