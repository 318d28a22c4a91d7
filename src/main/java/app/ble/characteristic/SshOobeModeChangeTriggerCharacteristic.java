/*
 * Holds a stream direction code for the SSH OOBE mode change trigger capability. toBytes writes it
 * as one byte and logs it in hex. fromBytes checks both length and value before replacing trigger,
 * so an invalid payload leaves the previous value in place.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import device.StreamDirection;
import util.BinaryUtils;
import logging.Logger;

public final class SshOobeModeChangeTriggerCharacteristic extends BleResponse {
    public static final String TAG = "j1";

    public StreamDirection trigger = StreamDirection.OUT_OF_RANGE;

    @Override
    public Capability getCapability() {
        return Capability.SSH_OOBE_MODE_CHANGE_TRIGGER;
    }

    @Override
    public byte[] toBytes() {
        byte[] data = new byte[1];
        data[0] = trigger.getCode();
        Logger.debug(TAG, "ByteArray : " + BinaryUtils.toHexString(data, ' '));
        return data;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        if(data.length != 1) {
            Logger.warning(TAG, "Invalid Data Length");
            return false;
        }
        // The code is decoded twice, once to validate it and once to assign it; both calls read
        // the same byte.
        if (StreamDirection.fromCode(data[0]) == StreamDirection.OUT_OF_RANGE) {
            Logger.error(TAG, "Invalid sshOobeModeChangeTrigger value !");
            return false;
        }

        trigger = StreamDirection.fromCode(data[0]);

        return true;
    }

    /**
     * This setter skips the OUT_OF_RANGE check that fromBytes makes.
     */
    public void setTrigger(StreamDirection trigger) {
        this.trigger = trigger;
    }
}
