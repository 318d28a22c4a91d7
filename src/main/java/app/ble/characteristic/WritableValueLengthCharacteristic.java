/*
 * Exchanges the writable value length. toBytes converts valueLength with IntByteConverter and logs
 * the bytes in hex. fromBytes requires exactly two bytes, combines them with BinaryUtils.toInt and
 * stores the result.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import convert.IntByteConverter;
import util.BinaryUtils;
import logging.Logger;

public class WritableValueLengthCharacteristic extends BleResponse {
    public static final String TAG = "j2";

    public int valueLength;

    @Override
    public Capability getCapability() {
        return Capability.WRITABLE_VALUE_LENGTH;
    }

    @Override
    public byte[] toBytes() {
        byte[] data = IntByteConverter.toBytes(valueLength);
        Logger.debug(TAG, "ByteArray : " + BinaryUtils.toHexString(data, ' '));
        return data;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // Any other length is refused and valueLength keeps its previous value. No range check is
        // applied to the combined number.
        if(data.length != 2) {
            Logger.warning(TAG, "Invalid Data Length");
            return false;
        }
        valueLength = BinaryUtils.toInt(data[0], data[1]);
        return true;
    }

    public int getValueLength() {
        return valueLength;
    }
}
