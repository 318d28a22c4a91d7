/*
 * Carries one power status reason byte for SSH_TV_POWER_STATUS. parseData accepts exactly one byte
 * and keeps it only when PowerStatusReason.fromCode does not give OUT_OF_RANGE. toByteArray writes
 * the current code, which is OUT_OF_RANGE's until a valid parse.
 */
package app.ble.characteristic;

import util.BinaryUtils;
import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;
import device.PowerStatusReason;

public class SshTvPowerStatus extends BleResponse {
    public static final String TAG = "q1";
    public PowerStatusReason status;

    public SshTvPowerStatus() {
        status = PowerStatusReason.OUT_OF_RANGE;
    }

    @Override
    public Capability getCapability() {
        return Capability.SSH_TV_POWER_STATUS;
    }

    @Override
    public byte[] toByteArray() {

        byte[] byteArray = new byte[1];
        // status must be non-null here, because its code is read directly.
        byteArray[0] = status.getCode();
        Logger.d(TAG, "ByteArray : " + BinaryUtils.bytesToHexString(byteArray, ' '));
        return byteArray;

    }

    @Override
    public boolean parseData(byte[] data) {
        if (data.length != 1) {
            Logger.e(TAG, "Invalid Data Length");
            return false;
        }
        // A code that maps to OUT_OF_RANGE returns false and leaves status as it was.
        if (PowerStatusReason.fromCode(data[0]) == PowerStatusReason.OUT_OF_RANGE) {
            Logger.w(TAG, "Invalid status value !");
            return false;
        }
        status = PowerStatusReason.fromCode(data[0]);
        return true;
    }

    public PowerStatusReason getStatus() {
        return status;
    }
}
