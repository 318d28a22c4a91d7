/*
 * Holds a one-byte result code for the Bluetooth LE mode status capability and converts it to and
 * from its wire form. toBytes writes the code of status, and fromBytes reads it back but keeps the
 * old status when the input is rejected.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.ResultCode;
import logging.Logger;

public class BleModeStatusCharacteristic extends BleResponse {
    public static final String TAG = "i";

    public ResultCode status = ResultCode.UNKNOWN;

    @Override
    public Capability getCapability() {
        return Capability.BLUETOOTH_LE_MODE_STATUS;
    }

    @Override
    public byte[] toBytes() {
        return new byte[] {status.getCode()};
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // Exactly one byte is accepted, so both empty and longer payloads are refused.
        if(data.length != 1) {
            Logger.error(TAG, "Invalid data length !");
            return false;
        }

        ResultCode newStatus = ResultCode.fromCode(data[0]);
        // A code that maps to UNKNOWN is refused, so parsing only ever replaces status with a
        // value other than UNKNOWN.
        if(newStatus == ResultCode.UNKNOWN) {
            Logger.error(TAG, "Invalid result value !");
            return false;
        }

        status = newStatus;

        return true;
    }
}
