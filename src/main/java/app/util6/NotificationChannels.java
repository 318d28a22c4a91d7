package app.util6;

import android.app.NotificationManager;

import jp.co.draratro.hes.home.R;

/**
 * The app's notification channels: id, the name shown in the system settings, and importance.
 */
public final class NotificationChannels {
    private NotificationChannels() {
    }

    public enum ChannelId {
        FW_UPDATE_PROGRESS("fw_update_progress", R.string.notification_channel_fw_update_progress,
                NotificationManager.IMPORTANCE_LOW);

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
