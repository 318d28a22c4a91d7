/*
 * Single-byte message for GROUP_CONTROL: toByteArray writes the code of status, and parseData maps
 * the first received byte back through GroupAction.fromCode.
 */
package app.ble.characteristic;

import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;
import device.GroupAction;

public final class GroupControl extends BleResponse {
    public static final String TAG = "r";

    public GroupAction status = GroupAction.UNKNOWN;

    @Override
    public Capability getCapability() {
        return Capability.GROUP_CONTROL;
    }

    @Override
    public byte[] toByteArray() {
        byte[] byteArray = new byte[1];
        byteArray[0] = this.status.getCode();

        return byteArray;
    }

    @Override
    public boolean parseData(byte[] data) {
        // An empty array is rejected and leaves status unchanged; only data[0] is read, so extra
        // bytes are ignored.
        if (data.length < 1) {
            Logger.e(TAG, "Invalid Data Length");
            return false;
        }
        status = GroupAction.fromCode(data[0]);
        return true;
    }
}
