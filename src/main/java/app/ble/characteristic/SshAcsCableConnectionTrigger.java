/*
 * Carries a one-byte trigger value for SSH_ACS_CABLE_CONNECTION_TRIGGER; it is stored and written
 * back with no check beyond the length.
 */
package app.ble.characteristic;

import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;
import java.io.ByteArrayOutputStream;

public final class SshAcsCableConnectionTrigger extends BleResponse {
    public static final String TAG = "t0";

    /**
     * With the default of -1, write keeps the low 8 bits, so an unset trigger is sent as 0xFF.
     */
    public int value = -1;

    @Override
    public Capability getCapability() {
        return Capability.SSH_ACS_CABLE_CONNECTION_TRIGGER;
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

        // The byte is sign-extended here, so 0xFF reads back as -1 and 0x80 as -128; toByteArray
        // then writes the same byte again.
        value = data[0];
        return true;
    }
}
