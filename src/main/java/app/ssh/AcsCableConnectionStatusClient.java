/*
 * Reads and watches whether the ACS cable is connected, using BLE notifications on one service. A
 * one-shot read subscribes to the status characteristic and writes a trigger once the subscription
 * is confirmed. It takes the first notification as the answer, then unsubscribes before reporting.
 * subscribe and unsubscribe instead keep passing notifications to the caller until told to stop.
 * Every operation goes through the single NotificationSubscriber made in the constructor, and
 * close() releases it.
 */
package app.ssh;

import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;
import app.ble.characteristic.SshAcsCableConnectionStatus;
import app.ble.characteristic.SshAcsCableConnectionTrigger;
import device.ConnectionState;
import logging.Logger;

public class AcsCableConnectionStatusClient implements AcsClient {
    public static final String TAG = "s";

    /**
     * Shared by every method here, so each operation calls subscribe or unsubscribe on this one
     * object.
     */
    public final NotificationSubscriber client;

    public final ServiceType serviceUuid;

    public final BleDevice device;

    /**
     * Result of a one-shot read through getAcsCableConnectionStatus; onStatus gets true only when
     * the status is ConnectionState.CONNECTED.
     */
    public interface StatusCallback {
        void onStatus(boolean connected);
        void onFailure(String errorMessage);
    }

    /**
     * For a standing subscription, onSubscribed comes once the subscription is confirmed, then
     * onStatus for each notification until unsubscribe.
     */
    public interface SubscribeCallback {
        void onStatus(boolean connected);
        void onFailure(String errorMessage);
        void onSubscribed();
    }

    public interface UnsubscribeCallback {
        void onFailure(String errorMessage);
        void onUnsubscribed();
    }

    public AcsCableConnectionStatusClient(final BleDevice device, final ServiceType serviceUuid) {
        // The subscriber is bound to SSH_ACS_CABLE_CONNECTION_STATUS on the given service. close()
        // calls unregister on it.
        this.client = new NotificationSubscriber(device, serviceUuid, Capability.SSH_ACS_CABLE_CONNECTION_STATUS);
        this.device = device;
        this.serviceUuid = serviceUuid;
    }

    @Override
    public void close() {
        client.unregister();
    }

    /**
     * The write only asks the device to send the status, so the answer arrives through onNotify,
     * not through the write callback. The read ends with client.unsubscribe on the same subscriber
     * that subscribe() uses.
     */
    public void getAcsCableConnectionStatus(final StatusCallback callback) {
        Logger.debug(TAG, "getAcsCableConnectionStatus()");

        // Subscribe
        client.subscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onNotificationState(boolean isSubscribed) {
                // If the subscription is not confirmed, nothing is written and the request ends
                // as a failure.
                if (!isSubscribed) {
                    unsubscribeAndReport(callback, null);
                    return;
                }
                // Write
                final BleResponse request = new SshAcsCableConnectionTrigger();
                request.setServiceType(serviceUuid);
                // A new writer is made for each request, so its stored callback belongs to this
                // request only.
                new CharacteristicWriter(device, serviceUuid).writeCharacteristic(request, new CharacteristicWriter.WriteCallback() {
                    // Nothing is reported on write success, because the status arrives later as a
                    // notification; only a failed write ends the request early.
                    @Override
                    public void onSuccess(Capability capability) {

                    }

                    @Override
                    public void onFailure(Capability capability, String errorMessage) {
                        Logger.debug(TAG, "Writing SshAcsCableConnectionTrigger failed because " + errorMessage);
                        unsubscribeAndReport(callback, null);
                    }
                });
            }

            @Override
            public void onNotify(BleResponse characteristic) {
                // Read
                final ConnectionState connected = ((SshAcsCableConnectionStatus) characteristic).getStatus();
                // Any non-null status other than CONNECTED is passed on and becomes
                // onStatus(false), not a failure.
                unsubscribeAndReport(callback, connected);
            }
            @Override
            public void onError(String errorMessage) {
                // A subscribe error reaches the caller only as the generic "Failed to obtain
                // status." after unsubscribing; the error text goes only to the log.
                Logger.debug(TAG, "Subscribing SshAcsCableConnectionStatus failed because " + errorMessage);
                unsubscribeAndReport(callback, null);
            }
        });
    }

    /**
     * Notifications are turned off before the result is reported. In unsubscribe callbacks, true
     * means the unsubscribe failed, which is the reverse of subscribe. An unsubscribe failure
     * outranks the read result. A null connected means no status was obtained.
     */
    public final void unsubscribeAndReport(final StatusCallback callback, final ConnectionState connected) {
        // The report is made only from the unsubscribe result. Example: connected = CONNECTED with
        // a successful unsubscribe gives onStatus(true), while the same status with a failed
        // unsubscribe gives "Failed to unsubscribe." instead.
        client.unsubscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onNotificationState(boolean isUnsubscribeFailure) {
                if (isUnsubscribeFailure) {
                    callback.onFailure("Failed to unsubscribe.");

                } else if (connected == null) {
                    callback.onFailure("Failed to obtain status.");

                } else {
                    callback.onStatus(connected == ConnectionState.CONNECTED);
                }
            }

            @Override
            public void onNotify(BleResponse characteristic) {
                // ignore
            }
            @Override
            public void onError(String errorMessage) {
                // An unsubscribe error drops any status that was read, even a valid one.
                callback.onFailure("Failed to unsubscribe: " + errorMessage);
            }
        });
    }

    /**
     * No trigger is written here, so onStatus fires only for notifications the device sends
     * without this method asking.
     */
    public void subscribe(final SubscribeCallback callback) {
        Logger.debug(TAG, "subscribe");

        client.subscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onNotificationState(boolean isSubscribed) {
                if (isSubscribed) {
                    callback.onSubscribed();
                } else {
                    callback.onFailure("Request to subscribe failed.");
                }
            }

            @Override
            public void onNotify(BleResponse characteristic) {
                final ConnectionState connected = ((SshAcsCableConnectionStatus) characteristic).getStatus();
                callback.onStatus(connected == ConnectionState.CONNECTED);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onFailure("Request to subscribe failed because " + errorMessage);
            }
        });
    }

    /**
     * Ends a subscription started by subscribe(); any notifications that arrive while it runs are
     * dropped.
     */
    public void unsubscribe(final UnsubscribeCallback callback) {
        Logger.debug(TAG, "unsubscribe");

        client.unsubscribe(new NotificationSubscriber.NotificationCallback() {
            @Override
            public void onNotificationState(boolean isUnsubscribeFailure) {
                if (isUnsubscribeFailure) {
                    callback.onFailure("Request to unsubscribe failed.");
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
                callback.onFailure("Request to unsubscribe failed because " + errorMessage);
            }
        });
    }
}
