/*
 * Carries a one-byte get-trigger for SSH_ACS_SUPPORT_INFO_GET_TRIGGER; any single byte is stored
 * and written back unchanged.
 */
package app.ble.characteristic;

import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;
import java.io.ByteArrayOutputStream;

public final class SshAcsSupportInfoGetTrigger extends BleResponse {
    public static final String TAG = "v0";

    /**
     * The default of -1 is sent as 0xFF, because write(int) keeps only the low 8 bits.
     */
    public int value = -1;

    @Override
    public Capability getCapability() {
        return Capability.SSH_ACS_SUPPORT_INFO_GET_TRIGGER;
    }

    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream result = new ByteArrayOutputStream();

        result.write(value);

        return result.toByteArray();
    }

    @Override
    public boolean parseData(byte[] data) {
        if (data.length != 1) {
            Logger.e(TAG, "Invalid Data Length");
            return false;
        }

        // The byte is sign-extended, so values of 0x80 and above are stored as negative ints.
        value = data[0];

        return true;
    }
}
