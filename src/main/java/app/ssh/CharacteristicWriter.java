/*
 * Performs one BLE characteristic write per instance. It checks the device connection and, for
 * general writes, that the service supports the characteristic, then stores the callback and hands
 * device.write to BackgroundExecutor. The device's answer comes back through the onWrite or
 * onWriteWithoutResponse overrides, which check the service and map success or failure to the
 * stored callback. A rejected device.write is reported straight from the background task. The
 * clients in this package create a new instance for each write.
 */
package app.ssh;

import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ConnectionResult;
import bluetooth.ServiceType;
import app.ble.characteristic.NotificationTrigger;
import device.DeviceInfoType;
import util.BackgroundExecutor;
import logging.Logger;

/**
 * Sends one characteristic write and reports the device's result through WriteCallback. Every path
 * that ends a request goes through notifySuccess or notifyFailure, so unregister always runs
 * before the caller is told the outcome.
 */
public class CharacteristicWriter extends SshEventListenerBase {
    public static final String TAG = "r0";

    public final ServiceType serviceUuid;
    /**
     * Set only after the pre-checks pass, and read by onWrite and onWriteWithoutResponse. It stays
     * null if a pre-check fails, and a second write on the same writer overwrites it.
     */
    public WriteCallback callback;

    public interface WriteCallback {
        void onSuccess(Capability capability);
        void onFailure(Capability capability, String errorMessage);
    }

    public CharacteristicWriter(final BleDevice device, final ServiceType serviceUuid) {
        super(device);
        this.serviceUuid = serviceUuid;
    }

    @Override
    public void onWrite(final boolean success, final ServiceType serviceUuid, final Capability capability, final ConnectionResult error) {
        Logger.debug(TAG, String.format("onWrite() : success = %s )", success));

        // A result for a different service counts as a failure of this write rather than being
        // ignored, and the writer unregisters.
        if (serviceUuid != this.serviceUuid) {
            Logger.error(TAG, "onWrite() :  received invalid ServiceUuid = " + serviceUuid);
            notifyFailure(callback, capability, "received invalid ServiceUuid = " + serviceUuid);
            return;
        }

        if (success) {
            Logger.debug(TAG, "onWrite() : write succeeded");
            notifySuccess(callback, capability);
        } else {
            Logger.error(TAG, "onWrite() : write failed : error = " + error);
            // Example: success false with a null error gives "unknown error happened"; a non-null
            // error gives its string form followed by " error  happened ".
            notifyFailure(callback, capability, error != null ? error + " error  happened " : "unknown error happened");
        }
    }

    /**
     * Handles the without-response result with the same service check and the same success and
     * failure mapping as onWrite.
     */
    @Override
    public void onWriteWithoutResponse(final boolean success, final ServiceType serviceUuid, final Capability capability, final ConnectionResult error) {
        Logger.debug(TAG, String.format("onWriteWithoutResponse( success = %s )", success));

        if (serviceUuid != this.serviceUuid) {
            Logger.error(TAG, "onWriteWithoutResponse received invalid ServiceUuid : " + serviceUuid);
            notifyFailure(callback, capability, "received invalid ServiceUuid = " + serviceUuid);
            return;
        }
        if (success) {
            Logger.debug(TAG, "onWriteWithoutResponse() : write succeeded");
            notifySuccess(callback, capability);
        } else {
            Logger.error(TAG, "onWriteWithoutResponse() : write failed : error = " + error);
            notifyFailure(callback, capability, error != null ? error + " error  happened " : "unknown error happened");
        }
    }

    /**
     * The callback comes in as a parameter rather than from the field. This lets the early checks
     * in the write methods report failure before the field has been set. A null callback is
     * skipped, but unregister still runs.
     */
    public final void notifyFailure(WriteCallback callback, Capability capability, String errorMessage) {
        unregister();
        if (callback != null) {
            callback.onFailure(capability, errorMessage);
        }
    }

    public final void notifySuccess(WriteCallback callback, Capability capability) {
        unregister();
        if (callback != null) {
            callback.onSuccess(capability);
        }
    }

    /**
     * Pre-check failures are reported at once on the caller's thread, before the field is set. A
     * request that passes returns straight away, and its outcome comes later, after the background
     * task runs.
     */
    public void writeCharacteristic(final BleResponse characteristic, final WriteCallback callback) {
        Logger.debug(TAG, "write() :  characteristic = " + characteristic.getCapability());

        // The connection is checked before support, so a disconnected device reports "GATT is not
        // connected" rather than a support error.
        if (!device.isConnected()) {
            Logger.error(TAG, "write() : GATT is not connected");
            notifyFailure(callback, characteristic.getCapability(), "GATT is not connected");
            return;
        }
        if (!device.supports(serviceUuid, characteristic.getCapability())) {
            Logger.error(TAG, "write() : Characteristic is not supported");
            notifyFailure(callback, characteristic.getCapability(), "Characteristic is not supported");
            return;
        }

        this.callback = callback;

        // The callback is also captured in the lambda, so a rejected write reports to this
        // request's callback even if the field has changed.
        BackgroundExecutor.execute(() -> writeCharacteristicInternal(characteristic, callback));
    }

    private void writeCharacteristicInternal(final BleResponse characteristic, final WriteCallback callback) {
        // A false return means the device did not accept the request, and only that case is
        // reported from here. An accepted write is reported later through onWrite or
        // onWriteWithoutResponse.
        if (!device.write(characteristic)) {
            Logger.error(TAG, "write() : write is rejected");
            notifyFailure(callback, characteristic.getCapability(), "write is rejected");
        }
    }

    /**
     * Unlike writeCharacteristic, there is no support check; only the connection is checked before
     * the trigger is built in the background.
     */
    public void writeNotificationTrigger(final DeviceInfoType notificationTriggerValue, final WriteCallback callback) {
        Logger.debug(TAG, "writeNotificationTrigger() :  notificationTriggerValue = " + notificationTriggerValue);

        if (!device.isConnected()) {
            Logger.error(TAG, "writeNotificationTrigger() :  GATT is not connected");
            notifyFailure(callback, Capability.NOTIFICATION_TRIGGER, "GATT is not connected");
            return;
        }

        this.callback = callback;
        BackgroundExecutor.execute(() -> writeNotificationTriggerInternal(notificationTriggerValue, callback));
    }

    private void writeNotificationTriggerInternal(final DeviceInfoType notificationTriggerValue, final WriteCallback callback) {
        final NotificationTrigger notificationTriggerChar = new NotificationTrigger();
        notificationTriggerChar.setServiceType(serviceUuid);
        notificationTriggerChar.setNotification(notificationTriggerValue);

        // As in writeCharacteristicInternal, only a rejected request is reported here; an accepted
        // one is reported through onWrite or onWriteWithoutResponse.
        if (!device.write(notificationTriggerChar)) {
            Logger.error(TAG, "writeNotificationTrigger() : write is rejected!");
            notifyFailure(callback, notificationTriggerChar.getCapability(), "write is rejected");
        }
    }

}
