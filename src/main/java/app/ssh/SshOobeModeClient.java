/*
 * Reads, changes and watches the OOBE mode status of a device. readOobeMode uses a one-shot
 * ReadClient, and setOobeMode writes a change trigger. subscribe and unsubscribe both go through
 * the single NotificationSubscriber bound to the status capability, which close releases. In reads
 * and notifications, PortDirection.IN means OOBE mode is on; in the trigger, StreamDirection.IN
 * turns it on.
 */
package app.ssh;

import app.ble.characteristic.SshOobeModeChangeTriggerCharacteristic;
import app.ble.characteristic.SshOobeModeStatusCharacteristic;

import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;

import device.PortDirection;
import device.StreamDirection;

import logging.Logger;

public class SshOobeModeClient implements AcsClient {
    public static final String TAG = "d0";
    public final BleDevice device;
    public final ServiceType service;
    public final NotificationSubscriber statusSubscriber;

    public SshOobeModeClient(BleDevice device, ServiceType service) {
        // One subscriber serves both subscribe and unsubscribe.
        statusSubscriber = new NotificationSubscriber(device, service, Capability.SSH_OOBE_MODE_STATUS);
        this.device = device;
        this.service = service;
    }

    @Override
    public void close() {
        statusSubscriber.unregister();
    }

    public interface OobeModeStatusCallback {
        void onStatus(final boolean isOobeMode);

        void onError(String message);
    }

    public void readOobeMode(AbstractReadClient readClient, OobeModeStatusCallback callback) {
        Logger.debug(TAG, "SshOobeModeStatusClient read()");
        // The read goes through its own ReadClient, not the status subscriber, so it works without
        // a subscription.
        ReadClient client = new ReadClient(readClient);
        client.read(Capability.SSH_OOBE_MODE_STATUS, new OobeModeStatusClientListener(callback));
    }

    public static class OobeModeStatusClientListener implements ReadClient.ReadClientCallback {
        public final OobeModeStatusCallback callback;

        public OobeModeStatusClientListener(OobeModeStatusCallback callback) {
            Logger.debug(getTag(), "SshOobeModeStatusClientListener");
            this.callback = callback;
        }

        @Override
        public void onValue(BleResponse response) {
            if (response instanceof SshOobeModeStatusCharacteristic) {
                PortDirection status = ((SshOobeModeStatusCharacteristic) response).getStatus();
                // Only IN maps to true; any other direction reports OOBE mode off.
                callback.onStatus(status == PortDirection.IN);
            } else {
                callback.onError("received invalid characteristic : " + response.getCapability());
            }
        }

        @Override
        public void onError(String message) {
            callback.onError(message);
        }
    }

    public interface OobeModeChangeCallback {
        void onSuccess();

        void onError(String message);
    }

    public static String getTag() {
        return TAG;
    }

    public void setOobeMode(OobeModeChangeCallback callback, boolean isOobeMode) {
        Logger.debug(TAG, "setOobeMode: " + isOobeMode);
        SshOobeModeChangeTriggerCharacteristic characteristic = new SshOobeModeChangeTriggerCharacteristic();
        characteristic.setServiceType(service);
        // true writes IN and false writes OUT.
        characteristic.setTrigger(isOobeMode ? StreamDirection.IN : StreamDirection.OUT);
        CharacteristicWriter writer = new CharacteristicWriter(device, service);
        writer.writeCharacteristic(characteristic, new CharacteristicWriter.WriteCallback() {
            @Override
            public void onSuccess(Capability capability) {
                // Both outcomes go through applyOobeMode. On failure, the writer's message is only
                // logged; the callback gets the fixed text from notifyOobeResult.
                applyOobeMode(SshOobeModeClient.this, callback, true);
            }

            @Override
            public void onFailure(Capability capability, String message) {
                Logger.debug(getTag(), "Writing SshOobeModeChangeTrigger(" + isOobeMode + ") failed because " + message);
                applyOobeMode(SshOobeModeClient.this, callback, false);
            }
        });
    }

    public static void applyOobeMode(SshOobeModeClient client, OobeModeChangeCallback callback, boolean isSuccess) {
        client.notifyOobeResult(callback, isSuccess);
    }

    /**
     * isSuccess true calls onSuccess; false always gives the same error text.
     */
    public final void notifyOobeResult(OobeModeChangeCallback callback, boolean isSuccess) {
        if (isSuccess) {
            callback.onSuccess();
        } else {
            callback.onError("Failed to change Oobe Mode.");
        }
    }

    public interface OobeModeSubscribeCallback {
        void onSubscribed();

        void onStateChanged(final boolean isOobeMode);

        void onError(String message);
    }

    /**
     * onSubscribed fires when the device reports the subscription as on. Later notifications
     * arrive through onStateChanged.
     */
    public void subscribe(OobeModeSubscribeCallback callback) {
        Logger.debug(TAG, "subscribe");
        statusSubscriber.subscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onNotify(BleResponse response) {
                // The cast has no type check; the subscriber is bound to SSH_OOBE_MODE_STATUS in
                // the constructor.
                PortDirection status = ((SshOobeModeStatusCharacteristic) response).getStatus();
                callback.onStateChanged(status == PortDirection.IN);
            }

            @Override
            public void onError(String message) {
                callback.onError("Request to subscribe failed because " + message);
            }

            @Override
            public void onNotificationState(boolean isSubscribed) {
                // A reported state of off after a subscribe request counts as a failed subscribe.
                if (isSubscribed) {
                    callback.onSubscribed();
                } else {
                    callback.onError("Request to subscribe failed.");
                }
            }
        });
    }

    public interface OobeModeUnsubscribeCallback {
        void onUnsubscribed();

        void onError(String message);
    }

    public void unsubscribe(OobeModeUnsubscribeCallback callback) {
        Logger.debug(TAG, "unsubscribe");
        // The notification callback is empty because only the state change matters here. A state
        // still on is reported as failure; off is reported as success.
        statusSubscriber.unsubscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onNotify(BleResponse response) {
            }

            @Override
            public void onError(String message) {
                callback.onError("Request to unsubscribe failed because " + message);
            }

            @Override
            public void onNotificationState(boolean isSubscribed) {
                if (isSubscribed) {
                    callback.onError("Request to unsubscribe failed.");
                } else {
                    callback.onUnsubscribed();
                }
            }
        });
    }
}
