/*
 * Turns a device's notifications for one service and characteristic into calls on a single
 * NotificationCallback. subscribe and unsubscribe store the callback and go through
 * requestSubscription, which checks the device and then enables or disables notifications on a
 * background executor. The device's answers arrive through onNotificationStateChange and onNotify,
 * which forward only events matching this service and characteristic to the stored listener.
 * Because both directions share one listener field, the callback passed to the latest subscribe or
 * unsubscribe receives every later event.
 */
package app.ssh;

import util.BackgroundExecutor;
import logging.Logger;
import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ConnectionResult;
import bluetooth.ServiceType;

public class NotificationSubscriber extends SshEventListenerBase {
    public static final String TAG = "g";
    public final ServiceType service;
    public final Capability characteristic;
    public NotificationCallback listener;

    public NotificationSubscriber(BleDevice device, ServiceType service, Capability characteristic) {
        super(device);
        this.service = service;
        this.characteristic = characteristic;
    }

    /**
     * The connection and support checks run on the caller's thread and report failures
     * synchronously; only the setNotification call is moved to BackgroundExecutor.
     */
    public final void requestSubscription(boolean enable) {
        if (!device.isConnected()) {
            Logger.warn(TAG, "GATT is not connected !");
            if (listener != null) {
                listener.onError("GATT is not connected");
            }
        } else if (!device.supports(service, characteristic)) {
            Logger.warn(TAG, "Characteristic is not supported");
            if (listener != null) {
                listener.onError("Characteristic is not supported");
            }
        } else {
            BackgroundExecutor.execute(() -> {
                sendSubscription(enable);
            });

        }
    }

    /**
     * Only a false return is reported here; on a true return nothing is reported, leaving the
     * outcome to onNotificationStateChange.
     */
    private void sendSubscription(boolean enable) {
        if (!device.setNotification(service, characteristic, enable)) {
            Logger.warn(TAG, (enable ? "Subscribe" : "Unsubscribe") + " is rejected");
            if (listener != null) {
                listener.onError((enable ? "Subscribe" : "Unsubscribe") + " is rejected");
            }
        }
    }

    public void subscribe(NotificationCallback notificationCallback) {
        Logger.debug(TAG, "subscribe() : characteristic uuid = " + this.characteristic);
        this.listener = notificationCallback;
        requestSubscription(true);
    }

    public void unsubscribe(NotificationCallback notificationCallback) {
        Logger.debug(TAG, "unsubscribe() : characteristic uuid = " + this.characteristic);
        this.listener = notificationCallback;
        requestSubscription(false);
    }

    @Override
    public void onNotify(BleResponse bleResponse) {
        // The listener is read into a local once, so the null check and the call use the same
        // reference even if subscribe or unsubscribe swaps the field meanwhile.
        NotificationCallback notificationCallback = this.listener;
        if (notificationCallback == null) {
            return;
        }
        // Service and capability are compared with ==, so matching is by identity, and
        // notifications for other characteristics on the same device are dropped.
        if (bleResponse.getService() == this.service && bleResponse.getCapability() == this.characteristic) {
            Logger.debug(TAG, "onNotify() : s = " + bleResponse.getService() + " : c = " + bleResponse.getCapability());
            notificationCallback.onNotify(bleResponse);
        }
    }

    @Override
    public void onNotificationStateChange(boolean success, ServiceType serviceType, Capability acsCharacteristic, ConnectionResult connectionResult, boolean enabled) {
        NotificationCallback notificationCallback = this.listener;
        if (notificationCallback == null) {
            return;
        }
        // On success the new enabled state goes to onNotificationState; on failure a null
        // connectionResult becomes "unknown error happened".
        if (serviceType == this.service && acsCharacteristic == characteristic) {
            Logger.debug(TAG, "onNotificationStateChange() : success = " + success + ", s = " + serviceType + ", c = " + acsCharacteristic + ", error = " + connectionResult + ", enable = " + enabled);
            if (success) {
                notificationCallback.onNotificationState(enabled);
                return;
            }
            notificationCallback.onError(connectionResult != null ? connectionResult + " error happened " : "unknown error happened");
        }
    }

    public interface NotificationCallback {
        void onError(String str);

        void onNotify(BleResponse bleResponse);

        void onNotificationState(boolean enabled);
    }
}
