/*
 * Holds the range phase for the out-of-band preparation capability as one byte. fromBytes
 * validates both the length and the value before replacing preparation, so a rejected payload
 * leaves the previous phase untouched.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.RangePhase;
import logging.Logger;

public final class OutOfBandPreparationCharacteristic extends BleResponse {
    public static final String TAG = "l0";

    public RangePhase preparation = RangePhase.OUT_OF_RANGE;

    @Override
    public Capability getCapability() {
        return Capability.OUT_OF_BAND_PREPARATION;
    }

    @Override
    public byte[] toBytes() {
        return new byte[] {preparation.getCode()};
    }

    @Override
    public boolean fromBytes(byte[] data) {
        if(data.length != 1) {
            Logger.error(TAG, "Invalid data length !");
            return false;
        }

        RangePhase newPreparation = RangePhase.fromCode(data[0]);
        // OUT_OF_RANGE is the default and is refused here, so parsing can never store it.
        if(newPreparation == RangePhase.OUT_OF_RANGE) {
            Logger.error(TAG, "Invalid preparation value !");
            return false;
        }

        preparation = newPreparation;

        return true;
    }

    /**
     * Unlike fromBytes, this setter accepts any phase, including OUT_OF_RANGE.
     */
    public void setPreparation(RangePhase preparation) {
        this.preparation = preparation;
    }
}
