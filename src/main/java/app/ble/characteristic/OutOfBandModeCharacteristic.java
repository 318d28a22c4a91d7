/*
 * Carries one LED alert mode code for the out-of-band mode capability. It is written as a single
 * byte and parsed from the first byte of the payload.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.LedAlertMode;
import logging.Logger;

public final class OutOfBandModeCharacteristic extends BleResponse {
    public static final String TAG = "k0";

    public LedAlertMode mode = LedAlertMode.OUT_OF_RANGE;

    @Override
    public Capability getCapability() {
        return Capability.OUT_OF_BAND_MODE;
    }

    @Override
    public byte[] toBytes() {
        return new byte[] {mode.getCode()};
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // Only an empty payload is refused. Any decoded mode is stored, including OUT_OF_RANGE.
        if(data.length < 1) {
            Logger.warning(TAG, "Invalid Data Length");
            return false;
        }

        mode = LedAlertMode.fromCode(data[0]);

        return true;
    }

    /**
     * No check is made on the mode set here.
     */
    public void setMode(LedAlertMode mode) {
        this.mode = mode;
    }
}
