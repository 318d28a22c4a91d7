/*
 * Exchanges the SSH service version number. toBytes converts version with IntByteConverter and
 * logs it in hex, and fromBytes combines exactly two bytes into the version.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import convert.IntByteConverter;
import util.BinaryUtils;
import logging.Logger;

public final class SshServiceVersionCharacteristic extends BleResponse {
    public static final String TAG = "o1";

    public int version;

    @Override
    public Capability getCapability() {
        return Capability.SSH_SERVICE_VERSION;
    }

    @Override
    public byte[] toBytes() {
        byte[] data = IntByteConverter.toBytes(version);
        Logger.debug(TAG, "ByteArray : " + BinaryUtils.toHexString(data, ' '));
        return data;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // No range check follows, so any two-byte value is stored.
        if(data.length != 2) {
            Logger.warning(TAG, "Invalid Data Length");
            return false;
        }

        version = BinaryUtils.toInt(data[0], data[1]);

        return true;
    }

    public int getVersion() {
        return version;
    }
}
