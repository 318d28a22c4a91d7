/*
 * Carries one power command byte for SSH_TV_POWER_TRIGGER. The command is set either by setStatus
 * or by parseData, which accepts exactly one byte mapping to a PowerCommand other than
 * OUT_OF_RANGE. toByteArray sends that command's code.
 */
package app.ble.characteristic;

import util.BinaryUtils;
import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;
import device.PowerCommand;

public class SshTvPowerTrigger extends BleResponse {
    public static final String TAG = "r1";

    public PowerCommand status;

    public SshTvPowerTrigger() {
        status = PowerCommand.OUT_OF_RANGE;
    }

    @Override
    public Capability getCapability() {
        return Capability.SSH_TV_POWER_TRIGGER;
    }

    @Override
    public byte[] toByteArray() {
        byte[] byteArray = new byte[1];
        // status must be non-null here; setStatus accepts any value, including null.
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
        // A rejected byte returns false and keeps the previous command.
        if (PowerCommand.fromCode(data[0]) == PowerCommand.OUT_OF_RANGE) {
            Logger.w(TAG, "Invalid value !");
            return false;
        }
        status = PowerCommand.fromCode(data[0]);
        return true;
    }

    public void setStatus(PowerCommand status) {
        this.status = status;
    }
}
