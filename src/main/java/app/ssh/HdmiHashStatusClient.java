/*
 * Obtains the connected-device hash status through a notification subscription and reports it
 * once, after unsubscribing. requestHashStatus subscribes with an HdmiHashSubscriptionListener,
 * which writes a trigger once the subscription is on. A notification, a subscribe error or a
 * failed trigger write each end in notifyStatus. notifyStatus unsubscribes and answers only when
 * the device reports the new subscription state. The static accessors let those separate listener
 * classes reach the client's fields.
 */
package app.ssh;

import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;

import device.HashCheckState;

import logging.Logger;

public class HdmiHashStatusClient implements AcsClient {
    public static final String TAG = "a0";
    public final BleDevice device;
    public final ServiceType service;
    public final NotificationSubscriber statusSubscriber;

    public HdmiHashStatusClient(BleDevice device, ServiceType service) {
        // One subscriber per client, bound to the hash status capability; close() releases it.
        statusSubscriber = new NotificationSubscriber(device, service, Capability.SSH_HDMI_CONNECTED_DEVICE_HASH_VALUE_STATUS);
        this.device = device;
        this.service = service;
    }

    public static void reportStatus(HdmiHashStatusClient client, HdmiHashStatusCallback callback, HashCheckState status, int sshVersion, Integer hashValue) {
        client.notifyStatus(callback, status, sshVersion, hashValue);
    }

    public static ServiceType getService(HdmiHashStatusClient client) {
        return client.service;
    }

    public static BleDevice getDevice(HdmiHashStatusClient client) {
        return client.device;
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void close() {
        statusSubscriber.unregister();
    }

    public interface HdmiHashStatusCallback {
        void onStatus(boolean isWaitingForHash,
                      boolean isSuccessful,
                      boolean isNotSupported,
                      boolean isTimeout,
                      int sshVersion,
                      Integer hashValue);

        void onError(String message);
    }

    public void requestHashStatus(HdmiHashStatusCallback callback) {
        Logger.debug(TAG, "getHdmiConnectedDeviceHashValueStatus()");

        statusSubscriber.subscribe(new HdmiHashSubscriptionListener(this, callback));
    }

    /**
     * A null status marks failure on the subscribe or trigger path and becomes "Failed to obtain
     * status.". Otherwise the flag matching the status is true and the rest are false; for
     * example, TIMEOUT gives false, false, false, true, and any other state gives four false
     * flags. The result is sent only on the unsubscribe state change, so if unsubscribing fails,
     * the callback gets an error even when a status was received.
     */
    public final void notifyStatus(HdmiHashStatusCallback callback, HashCheckState status, int sshVersion, Integer hashValue) {
        statusSubscriber.unsubscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onNotify(BleResponse response) {
            }

            @Override
            public void onError(String message) {
                callback.onError("Failed to unsubscribe: " + message);
            }

            @Override
            public void onNotificationState(boolean isSubscribed) {
                if (isSubscribed) {
                    callback.onError("Failed to unsubscribe.");
                } else {
                    if (status == null) {
                        callback.onError("Failed to obtain status.");
                    } else {
                        callback.onStatus(status == HashCheckState.WAIT_FOR_HASH, status == HashCheckState.SUCCESSFULLY, status == HashCheckState.NOT_SUPPORTED,
                                status == HashCheckState.TIMEOUT, sshVersion, hashValue);
                    }
                }
            }
        });
    }
}
