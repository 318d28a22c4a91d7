/*
 * Reads one characteristic of a fixed service on a device and turns the asynchronous read result
 * into a single callback. readCharacteristic checks the connection and whether the characteristic
 * is supported, stores the callback, and starts the read. The device's reply arrives through
 * onRead, which routes it to notifyValue or notifyError. The callback field is the only state
 * shared between the request and the reply, so starting a new read replaces the callback of any
 * earlier one.
 */
package app.ssh;

import logging.Logger;
import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ConnectionResult;
import bluetooth.ServiceType;

public class CharacteristicReadClient extends AbstractReadClient {

    public static final String TAG = "m";
    public final ServiceType service;
    public BleDevice device;
    public ReadClient.ReadClientCallback callback;

    public CharacteristicReadClient(BleDevice device, ServiceType service) {
        super(device);
        this.device = device;
        this.service = service;
    }

    /**
     * Notifications are ignored here; this client reacts only to read replies.
     */
    @Override
    public void onNotify(BleResponse bleResponse) {
    }

    /**
     * A null response is reported as an error before success is checked, so even a successful read
     * with no payload fails. With success false and a null connectionResult, the message falls
     * back to "unknown error happened".
     */
    @Override
    public void onRead(boolean success, BleResponse bleResponse, ConnectionResult connectionResult) {
        Logger.debug(TAG, "onRead() : success = " + success);
        if (bleResponse == null) {
            Logger.warn(TAG, "onRead() : Received characteristic is null");
            notifyError(this.callback, "received characteristic is null");
        } else if (success) {
            Logger.debug(TAG, "onRead() : read succeeded");
            notifyValue(this.callback, bleResponse);
        } else {
            Logger.warn(TAG, "onRead() : read failed error : " + connectionResult);
            notifyError(this.callback, connectionResult != null ? connectionResult + " error  happened " : "unknown error happened");
        }
    }

    /**
     * Failed preconditions go to the caller's callback directly, without storing it. The field is
     * set just before device.read so that onRead can reach the caller, and a false return from
     * device.read is reported at once through that stored callback.
     */
    @Override
    public void readCharacteristic(Capability capability, ReadClient.ReadClientCallback readClientCallback) {
        Logger.debug(TAG, "ReadClient read in ReadClientImpl");
        Logger.debug(TAG, "read() : characteristic uuid = " + capability);
        if (!this.device.isConnected()) {
            Logger.warn(TAG, "read() : GATT is not connected");
            notifyError(readClientCallback, "GATT is not connected");
        } else if (!this.device.supports(this.service, capability)) {
            Logger.warn(TAG, "read() : Characteristic is not supported");
            notifyError(readClientCallback, "Characteristic is not supported");
        } else {
            this.callback = readClientCallback;
            if (!this.device.read(this.service, capability)) {
                Logger.warn(TAG, "read() : read is rejected");
                notifyError(this.callback, "read is rejected");
            }
        }
    }

    public final void notifyError(ReadClient.ReadClientCallback readClientCallback, String str) {
        // Every outcome, value or error, calls unregister() before notifying. A null callback is
        // skipped.
        unregister();
        if (readClientCallback != null) {
            readClientCallback.onError(str);
        }
    }

    public final void notifyValue(ReadClient.ReadClientCallback readClientCallback, BleResponse bleResponse) {
        unregister();
        if (readClientCallback != null) {
            readClientCallback.onValue(bleResponse);
        }
    }
}
