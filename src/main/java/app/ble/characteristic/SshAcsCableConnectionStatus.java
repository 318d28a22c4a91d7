/*
 * Carries one connection state byte for SSH_ACS_CABLE_CONNECTION_STATUS. parseData accepts exactly
 * one byte and stores it only when ConnectionState.fromCode maps it to something other than
 * OUT_OF_RANGE. toByteArray writes the current state's code, which is OUT_OF_RANGE's until a valid
 * parse.
 */
package app.ble.characteristic;

import util.BinaryUtils;
import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;
import device.ConnectionState;
import java.io.ByteArrayOutputStream;

public class SshAcsCableConnectionStatus extends BleResponse {
    public static final String TAG = "s0";

    public ConnectionState status = ConnectionState.OUT_OF_RANGE;

    @Override
    public Capability getCapability() {
        return Capability.SSH_ACS_CABLE_CONNECTION_STATUS;
    }

    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream result = new ByteArrayOutputStream();

        // ByteArrayOutputStream.write(int) stores only the low 8 bits of its argument.
        result.write(status.getCode());
        Logger.d(TAG, "ByteArray : " + BinaryUtils.bytesToHexString(result.toByteArray(), ' '));

        return result.toByteArray();
    }

    @Override
    public boolean parseData(byte[] data) {
        if (data.length != 1) {
            Logger.e(TAG, "Invalid Data Length");
            return false;
        }

        ConnectionState state = ConnectionState.fromCode(data[0]);

        // A rejected code returns false and leaves the previous status in place.
        if (state == ConnectionState.OUT_OF_RANGE) {
            Logger.e(TAG, "Invalid SshAcsCableConnectionStatusValue !");
            return false;
        }

        status = state;

        return true;
    }

    public ConnectionState getStatus() {
        return status;
    }
}
