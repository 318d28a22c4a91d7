/*
 * Stores password information as raw bytes for its capability. fromBytes and setInformation both
 * copy the input. The two getters read its first two bytes as unsigned values, and the two-byte
 * minimum enforced on both paths keeps those reads within the array.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import java.util.Arrays;
import logging.Logger;

public final class PasswordInformationCharacteristic extends BleResponse {
    public static final String TAG = "m0";

    /**
     * Starts as two zero bytes, so the getters work before any input arrives.
     */
    public byte[] information = new byte[2];

    @Override
    public Capability getCapability() {
        return Capability.PASSWORD_INFORMATION;
    }

    @Override
    public byte[] toBytes() {
        return information;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // fromBytes has no upper bound, while setInformation caps input at 20 bytes.
        if(data.length < 2) {
            Logger.warning(TAG, "Invalid Data Length");
            return false;
        }

        information = Arrays.copyOf(data, data.length);

        return true;
    }

    public int getSecondByte() {
        // Masking with 0xFF turns a byte of -1 into 255.
        return information[1] & 0xFF;
    }

    public int getFirstByte() {
        return information[0] & 0xFF;
    }

    public void setInformation(byte[] info) {
        // Out-of-range input throws instead of returning false, and leaves information unchanged.
        if (info.length > 20) {
            throw new IllegalArgumentException("TOO LONG DATA !!");
        }

        if (info.length < 2) {
            throw new IllegalArgumentException("TOO SHORT DATA !!");
        }

        this.information = Arrays.copyOf(info, info.length);
    }
}
