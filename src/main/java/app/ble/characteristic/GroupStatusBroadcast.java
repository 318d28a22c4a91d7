/*
 * Three-byte message for GROUP_STATUS_BROADCAST: the group action code, the player result code,
 * and then the joined player count as one unsigned byte. toByteArray and parseData use the same
 * byte order, so a count from 0 to 255 survives a round trip.
 */
package app.ble.characteristic;

import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;
import device.GroupAction;
import device.ResultCode2;

public final class GroupStatusBroadcast extends BleResponse {
    public static final String TAG = "u";

    public GroupAction groupControl = GroupAction.UNKNOWN;
    public ResultCode2 playerState = ResultCode2.UNKNOWN;
    public int joinedPlayerCount = 0;

    @Override
    public Capability getCapability() {
        return Capability.GROUP_STATUS_BROADCAST;
    }

    @Override
    public byte[] toByteArray() {
        byte[] byteArray = new byte[3];

        byteArray[0] = groupControl.getCode();
        byteArray[1] = playerState.getCode();

        // A count above 255 only logs a warning and is still sent.
        if (joinedPlayerCount > 255) {
            Logger.w(TAG, "mGroupControlBroadcastJoinedPlayer > JOINED_PLAYER_MAX_VALUE (255) !!");
        }

        // The mask keeps the low 8 bits, so 256 is sent as 0 and 300 as 44.
        byteArray[2] = (byte) (joinedPlayerCount & 0xFF);

        return byteArray;
    }

    @Override
    public boolean parseData(byte[] data) {
        if (data.length < 3) {
            Logger.e(TAG, "Invalid Data Length");
            return false;
        }
        groupControl = GroupAction.fromCode(data[0]);
        playerState = ResultCode2.fromCode(data[1]);
        // Masking reads the byte as unsigned, so 0xFF gives 255 rather than -1.
        joinedPlayerCount = (int) data[2] & 0xFF;
        return true;
    }
}
