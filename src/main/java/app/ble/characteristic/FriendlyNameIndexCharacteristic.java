/*
 * Carries a one-byte index for the SYNC_BLUETOOTH_FRIENDLY_NAME_INDEX capability, which parse
 * reads and toByteArray writes back as a single byte.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import util.BinaryUtils;
import logging.Logger;

public class FriendlyNameIndexCharacteristic extends BleResponse {
    public static final String tag = "y1";
    /**
     * Stays -1 until a successful parse or a direct assignment.
     */
    public int index = -1;

    public FriendlyNameIndexCharacteristic() {
    }

    @Override
    public Capability getCapability() {
        return Capability.SYNC_BLUETOOTH_FRIENDLY_NAME_INDEX;
    }

    @Override
    public byte[] toByteArray() {
        return new byte[]{BinaryUtils.toByte(index)};
    }

    @Override
    public boolean parse(byte[] data) {
        if (data == null) {
            Logger.warn(tag, "data == null !");
            return false;
        }
        // Only a payload of exactly one byte is accepted; a rejected payload leaves the index
        // unchanged.
        if (data.length != 1) {
            Logger.warn(tag, "data.length = " + data.length + " : Invalid characteristic size !");
            return false;
        }
        // The byte is sign-extended, so 0x05 gives 5 but 0xFF gives -1, and any index above 127
        // reads back as negative.
        this.index = data[0];
        return true;
    }
}
