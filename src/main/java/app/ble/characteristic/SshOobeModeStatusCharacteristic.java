/*
 * Holds a port direction code for the SSH OOBE mode status capability. It is written as one byte
 * with a hex debug log. It is parsed back only when the payload is a single byte that decodes to
 * something other than OUT_OF_RANGE.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.PortDirection;
import util.BinaryUtils;
import logging.Logger;

public final class SshOobeModeStatusCharacteristic extends BleResponse {
    public static final String TAG = "k1";

    public PortDirection status = PortDirection.OUT_OF_RANGE;

    @Override
    public Capability getCapability() {
        return Capability.SSH_OOBE_MODE_STATUS;
    }

    @Override
    public byte[] toBytes() {
        byte[] data = new byte[1];
        data[0] = status.getCode();
        Logger.debug(TAG, "ByteArray : " + BinaryUtils.toHexString(data, ' '));
        return data;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        if(data.length != 1) {
            Logger.warning(TAG, "Invalid Data Length");
            return false;
        }
        // On refusal, status keeps its previous value, which is OUT_OF_RANGE until a valid byte
        // has been parsed.
        if (PortDirection.fromCode(data[0]) == PortDirection.OUT_OF_RANGE) {
            Logger.error(TAG, "Invalid sshOobeModeStatus value !");
            return false;
        }

        status = PortDirection.fromCode(data[0]);

        return true;
    }

    public PortDirection getStatus() {
        return status;
    }
}
