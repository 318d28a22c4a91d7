package lj;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.util6.NotificationChannels;

/**
 * Builds the app's compat notifications on one of its channels.
 */
public final class NotificationBuilders {
    private NotificationBuilders() {
    }

    public static NotificationCompat.Builder create(Context context, String channelId, CharSequence title,
            PendingIntent contentIntent) {
        NotificationChannels.ensureChannel(context, channelId);
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon != 0
                        ? context.getApplicationInfo().icon : android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentIntent(contentIntent);
    }
}
