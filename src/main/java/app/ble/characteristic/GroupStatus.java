/*
 * Two-byte message for GROUP_STATUS: byte 0 holds the group state code and byte 1 the player
 * result code, written by toByteArray and read in the same order by parseData.
 */
package app.ble.characteristic;

import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;
import device.GroupState;
import device.ResultCode2;

public final class GroupStatus extends BleResponse {
    public static final String TAG = "t";

    public GroupState groupState = GroupState.UNKNOWN;
    public ResultCode2 playerState = ResultCode2.UNKNOWN;

    @Override
    public Capability getCapability() {
        return Capability.GROUP_STATUS;
    }

    @Override
    public byte[] toByteArray() {
        byte[] byteArray = new byte[2];
        byteArray[0] = this.groupState.getCode();
        byteArray[1] = playerState.getCode();

        return byteArray;
    }

    @Override
    public boolean parseData(byte[] data) {
        // Input shorter than two bytes is rejected before either field changes; bytes after index
        // 1 are ignored.
        if (data.length < 2) {
            Logger.e(TAG, "Invalid Data Length");
            return false;
        }
        groupState = GroupState.fromCode(data[0]);
        playerState = ResultCode2.fromCode(data[1]);
        return true;
    }
}
