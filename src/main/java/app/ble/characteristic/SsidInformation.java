/*
 * Holds one raw SSID fragment for SSID_INFORMATION, where byte 0 is the total count and byte 1 the
 * fragment number. parseData and setRawData both copy incoming bytes into rawData, which
 * toByteArray returns. parseData returns false for fewer than two bytes, while setRawData throws
 * for fewer than 2 or more than 20.
 */
package app.ble.characteristic;

import util.BinaryUtils;
import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;
import java.util.Arrays;

public final class SsidInformation extends BleResponse {
    public static final String TAG = "u1";

    /**
     * Two zero bytes let both getters return 0 before any data is set.
     */
    public byte[] rawData = new byte[2];

    @Override
    public Capability getCapability() {
        return Capability.SSID_INFORMATION;
    }

    @Override
    public byte[] toByteArray() {
        return rawData;
    }

    @Override
    public boolean parseData(byte[] data) {
        // Unlike setRawData, this path sets no upper limit on length.
        if (data.length < 2) {
            Logger.e(TAG, "Invalid Data Length");
            return false;
        }
        this.rawData = Arrays.copyOf(data, data.length);
        return true;
    }

    public int getFragmentNumber() {
        return BinaryUtils.unsignedByteToInt(rawData[1]);
    }

    public int getTotalNumber() {
        return BinaryUtils.unsignedByteToInt(rawData[0]);
    }

    public void setRawData(byte[] data) {

        if(data.length > 20) {
            throw new IllegalArgumentException("TOO LONG DATA !!");
        }
        if(data.length < 2) {
            throw new IllegalArgumentException("TOO SHORT DATA !!");
        }

        rawData = Arrays.copyOf(data, data.length);
    }
}
