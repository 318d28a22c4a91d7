/*
 * Exchanges an optimal MTU value for its capability. toBytes converts mtu with IntByteConverter
 * and logs it in hex. fromBytes combines exactly two bytes into an int and accepts it only within
 * a fixed range.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import convert.IntByteConverter;
import util.BinaryUtils;
import logging.Logger;

public class OptimalMtuCharacteristic extends BleResponse {
    public static final String TAG = "j0";

    public int mtu;

    @Override
    public Capability getCapability() {
        return Capability.OPTIMAL_MTU;
    }

    @Override
    public byte[] toBytes() {
        byte[] data = IntByteConverter.toBytes(mtu);
        Logger.debug(TAG, "ByteArray : " + BinaryUtils.toHexString(data, ' '));
        return data;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        if(data.length != 2) {
            Logger.warning(TAG, "Invalid Data Length");
            return false;
        }

        // mtu is assigned only after the range check, so a rejected value leaves the previous
        // one in place.
        int newMtu = BinaryUtils.toInt(data[0], data[1]);

        // Accepted values run from 23 to 512 inclusive. For example, 22 and 513 are rejected and
        // leave mtu as it was, while 23 and 512 are stored.
        if(newMtu < 23 || 512 < newMtu) {
            Logger.warning(TAG, "Invalid MTU: " + newMtu);
            return false;
        }

        mtu = newMtu;
        return true;
    }

    public int getMtu() {
        return mtu;
    }
}
