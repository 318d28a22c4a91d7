/*
 * Carries a single pairing check result byte for the SSH pairing check capability.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import java.io.ByteArrayOutputStream;
import logging.Logger;

public final class SshPairingCheckCharacteristic extends BleResponse {
    public static final String TAG = "l1";

    public int checkResult = -1;

    @Override
    public Capability getCapability() {
        return Capability.SSH_PAIRING_CHECK;
    }

    @Override
    public byte[] toBytes() {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write keeps only the low eight bits, so the default -1 is sent as
        // 0xFF.
        baos.write(checkResult);
        return baos.toByteArray();
    }

    @Override
    public boolean fromBytes(byte[] data) {
        if (data.length != 1) {
            Logger.warning(TAG, "Invalid Data Length");
            return false;
        }

        // The byte is sign-extended, so 0xFF reads back as -1 and the value round-trips.
        checkResult = data[0];

        return true;
    }
}
