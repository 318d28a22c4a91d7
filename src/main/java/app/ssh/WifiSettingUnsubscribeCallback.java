/*
 * Reports the outcome of removing the connection-status subscription for
 * WifiSettingController.endWifiSetting. An error, or notifications still enabled, counts as
 * failure. Notifications disabled count as success, and notifications arriving meanwhile are
 * ignored.
 */
package app.ssh;

import bluetooth.BleResponse;

public class WifiSettingUnsubscribeCallback implements NotificationSubscriber.NotificationCallback {

    public final WifiSettingController controller;
    public final WifiSettingController.WifiSettingCallback callback;

    public WifiSettingUnsubscribeCallback(WifiSettingController controller,
                                          WifiSettingController.WifiSettingCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onError(String errorMessage) {
        callback.onFailure(errorMessage);
    }

    @Override
    public void onNotify(BleResponse response) {
        // Do nothing
    }

    @Override
    public void onNotificationState(boolean enabled) {
        // A true state means the unsubscribe did not take effect.
        if (enabled) {
            callback.onFailure("Failed to unsubscribe.");
        } else {
            callback.onSuccess();
        }
    }
}
