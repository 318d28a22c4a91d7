/*
 * Holds an MTU status code for the determine-MTU capability. toBytes writes it as one byte and
 * logs that byte in hex, and fromBytes reads it back.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.MtuStatus;
import util.BinaryUtils;
import logging.Logger;

public class DetermineMtuCharacteristic extends BleResponse {
    public static final String TAG = "p";

    public MtuStatus result = MtuStatus.OUT_OF_RANGE;

    @Override
    public Capability getCapability() {
        return Capability.DETERMINE_MTU;
    }

    @Override
    public byte[] toBytes() {
        byte[] data = new byte[1];
        data[0] = result.getCode();
        Logger.debug(TAG, "ByteArray : " + BinaryUtils.toHexString(data, ' '));
        return data;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // Exactly one byte is accepted. The decoded status itself is not checked, so whatever
        // fromCode returns is stored, including OUT_OF_RANGE.
        if(data.length != 1) {
            Logger.warning(TAG, "Invalid Data Length");
            return false;
        }

        MtuStatus newResult = MtuStatus.fromCode(data[0]);
        result = newResult;

        return true;
    }

    public MtuStatus getResult() {
        return result;
    }
}
