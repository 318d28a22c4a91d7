/*
 * Sends out-of-band settings to the device as single characteristic writes: an LED alert mode or a
 * range phase. Each write goes through its own CharacteristicWriter. Success is reported only when
 * the writer acknowledges the expected capability, so an acknowledgment for any other
 * characteristic is turned into an error. No notifications are used, so nothing is kept between
 * calls.
 */
package app.ssh;

import app.ble.characteristic.OutOfBandModeCharacteristic;
import app.ble.characteristic.OutOfBandPreparationCharacteristic;
import logging.Logger;
import bluetooth.BleDevice;
import bluetooth.Capability;
import bluetooth.ServiceType;
import device.LedAlertMode;
import device.RangePhase;

/**
 * Sends one-shot writes with no subscription, so close has nothing to free.
 */
public class OutOfBandController implements AcsClient {
    public static final String TAG = OutOfBandController.class.getSimpleName();
    public final BleDevice device;
    public final ServiceType service;

    public OutOfBandController(BleDevice device, ServiceType service) {

        this.device = device;
        this.service = service;
    }

    @Override
    public void close() {

    }

    /**
     * Receives the outcome of one out-of-band write, adapted from the writer's capability-based
     * callback.
     */
    public interface OutOfBandCallback {
        void onSuccess();

        void onError(String errorMessage);
    }

    public void sendOutOfBand(LedAlertMode mode, OutOfBandCallback callback) {
        Logger.debug(TAG, "sendOutOfBand: " + mode);
        final CharacteristicWriter.WriteCallback writeCallback = new CharacteristicWriter.WriteCallback() {
            @Override
            public void onFailure(Capability capability, String errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onSuccess(Capability capability) {
                // The success callback carries the capability that was written, and anything other
                // than OUT_OF_BAND_MODE counts as a mismatch.
                if (capability != Capability.OUT_OF_BAND_MODE) {
                    callback.onError("received invalid characteristic : " + capability);
                } else {
                    callback.onSuccess();
                }
            }
        };

        final OutOfBandModeCharacteristic charItem = new OutOfBandModeCharacteristic();
        // The service type is set on the characteristic as well as passed to the writer below.
        charItem.setServiceType(service);
        charItem.setMode(mode);

        // A new writer is made per call, and the controller keeps no reference to it.
        new CharacteristicWriter(device, service).writeCharacteristic(charItem, writeCallback);
    }

    public void sendOutOfBandPreparation(RangePhase phase, OutOfBandCallback callback) {
        Logger.debug(TAG, "sendOutOfBandPreparation: " + phase);
        final CharacteristicWriter.WriteCallback writeCallback = new CharacteristicWriter.WriteCallback() {
            @Override
            public void onFailure(Capability capability, String errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onSuccess(Capability capability) {
                // Same check as in sendOutOfBand, but against OUT_OF_BAND_PREPARATION.
                if (capability != Capability.OUT_OF_BAND_PREPARATION) {
                    callback.onError("received invalid characteristic : " + capability);
                } else {
                    callback.onSuccess();
                }
            }
        };

        final OutOfBandPreparationCharacteristic charItem = new OutOfBandPreparationCharacteristic();
        charItem.setServiceType(service);
        charItem.setPreparation(phase);

        new CharacteristicWriter(device, service).writeCharacteristic(charItem, writeCallback);
    }

}
