/*
 * Gives two ways to get the SSH connection sharing status. One is a single read through a
 * ReadClient; the other is a standing subscription that passes on each notification as a
 * SharingStatus. The subscription uses the NotificationSubscriber made in the constructor, which
 * close() unregisters, and the read path does not touch it. Error text from the subscriber goes to
 * the caller unchanged.
 */
package app.ssh;

import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;
import app.ble.characteristic.SharingStatus;
import logging.Logger;

public class SshConnectionStatusClient implements AcsClient {
    public static final String TAG = "w";

    /**
     * Used only by the subscription calls; the device and service are not kept as fields, since
     * the read path gets its own client.
     */
    public final NotificationSubscriber client;

    public interface ReadCallback {
        void onStatus(SharingStatus status);
        void onFailure(String errorMessage);
    }

    public interface SubscribeCallback {
        void onStatus(SharingStatus status);
        void onFailure(String errorMessage);
        void onSubscribed();
    }

    public interface UnsubscribeCallback {
        void onFailure(String errorMessage);
        void onUnsubscribed();
    }

    public SshConnectionStatusClient(final BleDevice device, final ServiceType serviceUuid) {
        this.client = new NotificationSubscriber(device, serviceUuid, Capability.SSH_CONNECTION_STATUS);

    }

    @Override
    public void close() {
        client.unregister();
    }

    /**
     * Each call wraps the given AbstractReadClient in a new ReadClient and a new listener that
     * checks the type returned.
     */
    public void readSshConnectionStatus(final AbstractReadClient readClient, final ReadCallback callback) {
        Logger.debug(TAG, "SshConnectionStatusClient read()");

        new ReadClient(readClient).read(Capability.SSH_CONNECTION_STATUS, new CharacteristicReadListener(callback));
    }

    public void subscribeSshConnectionStatus(final SubscribeCallback callback) {
        Logger.debug(TAG, "subscribeSshConnectionStatus()");

        // Each notification is passed on as a SharingStatus until unsubscribeSshConnectionStatus
        // is called.
        client.subscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onNotificationState(boolean isSubscribed) {
                // A refused subscription becomes a failure, so onSubscribed is only called once
                // the subscription is confirmed.
                if (!isSubscribed) {
                    callback.onFailure("Failed to subscribe.");
                } else {
                    callback.onSubscribed();
                }
            }

            @Override
            public void onNotify(BleResponse characteristic) {
                final SharingStatus status = (SharingStatus) characteristic;
                Logger.debug(TAG, "ssh connection status : " + status);
                callback.onStatus(status);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onFailure(errorMessage);
            }
        });
    }

    public void unsubscribeSshConnectionStatus(final UnsubscribeCallback callback) {
        Logger.debug(TAG, "unsubscribeSshConnectionStatus()");

        client.unsubscribe(new NotificationSubscriber.NotificationCallback() {
            // In unsubscribe callbacks, true means the unsubscribe failed.
            @Override
            public void onNotificationState(boolean isUnsubscribeFailure) {
                if (isUnsubscribeFailure) {
                    callback.onFailure("Failed to unsubscribe.");
                } else {
                    callback.onUnsubscribed();
                }
            }

            @Override
            public void onNotify(BleResponse characteristic) {
                // ignore
            }
            @Override
            public void onError(String errorMessage) {
                callback.onFailure(errorMessage);
            }
        });
    }

    /**
     * Adapts ReadClient results to ReadCallback and accepts only a SharingStatus value.
     */
    public static class CharacteristicReadListener implements ReadClient.ReadClientCallback {
        public final ReadCallback callback;

        public CharacteristicReadListener(final ReadCallback callback) {
            Logger.debug(TAG, "SshConnectionStatusClientListener");
            this.callback = callback;
        }

        @Override
        public void onValue(final BleResponse bluetoothGattCharacteristic) {
            // Any other response type becomes a failure that names its capability, rather than a
            // ClassCastException.
            if (bluetoothGattCharacteristic instanceof SharingStatus) {
                callback.onStatus((SharingStatus) bluetoothGattCharacteristic);
            } else {
                callback.onFailure("received invalid characteristic : " + bluetoothGattCharacteristic.getCapability());
            }
        }

        @Override
        public void onError(String errorMessage) {
            callback.onFailure(errorMessage);
        }
    }
}
