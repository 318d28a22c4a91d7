/*
 * Fetches a device ID by subscribing to SSH device ID notifications and joining the pieces that
 * arrive. fetchDeviceId clears the shared list and subscribes, and the listener classes feed each
 * piece, or null on failure, into onNotify. After the last piece, onNotify unsubscribes, and it
 * validates and reports the joined ID only once unsubscribing is confirmed.
 */
package app.ssh;

import app.ble.characteristic.DeviceIdCharacteristic;
import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class SshDeviceIdClient implements AcsClient {

    public interface SshDeviceIdCallback {
        void onSuccess(String deviceId);
        void onError(String message);
    }

    public final NotificationSubscriber subscriber;
    public static final String TAG = "x";
    public final BleDevice device;
    public final ServiceType service;

    // Stores the notifications until all of them have arrived.
    public final List<DeviceIdCharacteristic> notifications = new ArrayList<>();

    public SshDeviceIdClient(BleDevice device, ServiceType service) {
        this.subscriber = new NotificationSubscriber(device, service, Capability.SSH_DEVICE_ID);
        this.device = device;
        this.service = service;
    }

    @Override
    public void close() {
        this.subscriber.unregister();
    }

    public void fetchDeviceId(SshDeviceIdCallback listener) {

        Logger.log(TAG, "fetch");

        // Clearing first keeps pieces from an earlier fetch out of the count that decides when
        // this one is complete.
        this.notifications.clear();

        this.subscriber.subscribe(new SshDeviceIdSubscribeListener(this, listener));
    }

    /**
     * Null marks a failed subscribe or trigger write; it skips collecting and goes straight to
     * unsubscribe and an error. Each piece's minor version carries the expected total: with 3, the
     * first two calls return early and the third unsubscribes.
     */
    public final void onNotify(DeviceIdCharacteristic characteristic, SshDeviceIdCallback callback){
        if (characteristic != null) {
            Logger.log(TAG, "onNotify : " + characteristic.getMajorVersion() + " / " + characteristic.getMinorVersion());

            this.notifications.add(characteristic);

            if (this.notifications.size() != characteristic.getMinorVersion()) {
                return; // Since Sshid will make multiple notifications, we should wait all the notifications.
            }
        }

        // Unsubscribing before reporting means the callback fires only after the notification is
        // turned off.
        this.subscriber.unsubscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onNotificationState(boolean enabled) {
                // Notifications still enabled means unsubscribing failed.
                if (enabled) {
                    callback.onError("Failed to unsubscribe.");
                    return;
                }

                if (characteristic == null) {
                    callback.onError("Failed to obtain SshDeviceIdClient.");
                    return;
                }

                // Checked again once unsubscribing finishes, because the shared list is read at
                // that later point.
                if (notifications.size() != characteristic.getMinorVersion()) {
                    callback.onError("SshDeviceIdClient corruption.");
                    return;
                }

                StringBuilder builder = new StringBuilder();
                for (DeviceIdCharacteristic notification : notifications) {
                    builder.append(notification.getDeviceId());
                }

                String hashedDeviceId = builder.toString();


                Logger.log(getTag(), "hashedDeviceId = " + hashedDeviceId);

                // The joined ID must be exactly 56 characters; any other length, for example two
                // 20-character pieces giving 40, is reported as an error.
                if (hashedDeviceId.length() != 56) {
                    callback.onError("device id length " + hashedDeviceId.length() + " is invalid ");
                } else {
                    callback.onSuccess(hashedDeviceId);
                }

            }

            @Override
            public void onError(String message) {
                callback.onError("unsubscribe failed because " + message);
            }

            @Override
            public void onNotify(BleResponse characteristic) {
//          nothing to do with notify characteristic
            }
        });
    }

    /**
     * Static pass-throughs that the listener classes in this package use to reach the client's
     * state and onNotify.
     */
    public static void notifyCharacteristic(SshDeviceIdClient client, DeviceIdCharacteristic characteristic, SshDeviceIdCallback callback) {
        client.onNotify(characteristic, callback);
    }

    public static BleDevice getDevice(SshDeviceIdClient client) {
        return client.device;
    }

    public static ServiceType getService(SshDeviceIdClient client) {
        return client.service;
    }

    public static List<DeviceIdCharacteristic> getNotifications(SshDeviceIdClient client) {
        return client.notifications;
    }

    public static String getTag() {
        return TAG;
    }
}
