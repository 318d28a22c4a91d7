/*
 * Carries a one-byte trigger for SSH_TV_PRODUCT_CODE_TRIGGER; any single byte is stored and
 * written back unchanged.
 */
package app.ble.characteristic;

import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;
import java.io.ByteArrayOutputStream;

public final class SshTvProductCodeTrigger extends BleResponse {
    public static final String TAG = "t1";

    /**
     * With the default of 0, an unset trigger is sent as a single zero byte.
     */
    public int value = 0;

    @Override
    public Capability getCapability() {
        return Capability.SSH_TV_PRODUCT_CODE_TRIGGER;
    }

    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream dataLength = new ByteArrayOutputStream();

        dataLength.write(value);

        return dataLength.toByteArray();
    }

    @Override
    public boolean parseData(byte[] data) {
        if (data.length != 1) {
            Logger.e(TAG, "Data length " + data.length + " is invalid");
            return false;
        }
        // The byte is sign-extended, but write(int) later keeps only its low 8 bits, so the same
        // byte goes back out.
        value = data[0];
        return true;
    }
}
