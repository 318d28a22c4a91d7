/*
 * Handles the subscription events started by HdmiHashStatusClient.requestHashStatus. Once
 * subscribed it writes a HashValueTrigger. Each notification or subscribe error is handed to
 * reportStatus, which unsubscribes before answering the callback.
 */
package app.ssh;

import app.ble.characteristic.HashValueTrigger;
import app.ble.characteristic.HdmiHashStatus;

import bluetooth.BleResponse;

import device.HashCheckState;

import logging.Logger;

public class HdmiHashSubscriptionListener implements NotificationSubscriber.NotificationCallback {
    public final HdmiHashStatusClient client;
    public final HdmiHashStatusClient.HdmiHashStatusCallback callback;

    public HdmiHashSubscriptionListener(HdmiHashStatusClient client, HdmiHashStatusClient.HdmiHashStatusCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onError(String message) {
        Logger.debug(HdmiHashStatusClient.getTag(), "Subscribing SshHdmiConnectedDeviceHashValueStatus failed because " + message);
        // A null status with version 0 makes notifyStatus report an error instead of a status.
        HdmiHashStatusClient.reportStatus(client, callback, null, 0, null);
    }

    @Override
    public void onNotify(BleResponse response) {
        // Casts without a type check; the client's subscriber is bound to the hash status
        // capability. The three values are passed on unchanged.
        HashCheckState status = ((HdmiHashStatus) response).getStatus();
        int sshInterfaceVersion = ((HdmiHashStatus) response).getSshVersion();
        Integer hashValue = ((HdmiHashStatus) response).getHashValue();
        HdmiHashStatusClient.reportStatus(client, callback, status, sshInterfaceVersion, hashValue);
    }

    @Override
    public void onNotificationState(boolean isSubscribed) {
        if (isSubscribed) {
            // The trigger takes the client's service type and is written by a new writer. A failed
            // write is reported through WriteTriggerListener.
            BleResponse trigger = new HashValueTrigger();
            trigger.setServiceType(HdmiHashStatusClient.getService(client));
            CharacteristicWriter writer = new CharacteristicWriter(HdmiHashStatusClient.getDevice(client), HdmiHashStatusClient.getService(client));
            writer.writeCharacteristic(trigger, new WriteTriggerListener(this));
        }
    }
}
