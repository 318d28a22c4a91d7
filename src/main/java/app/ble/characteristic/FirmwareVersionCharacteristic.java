/*
 * Converts a firmware version string to and from ASCII bytes for a BLE characteristic. setValue
 * rejects empty input and input over MAX_DATA_LENGTH, then decodes the whole array. On any
 * rejection or decode exception it resets version to an empty string and returns false.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;

import util.AsciiCodec;
import logging.Logger;

public final class FirmwareVersionCharacteristic extends BleResponse
{
    public static final String TAG = "b1";
    public String version = "";

    @Override
    public Capability getCapability()
    {
        return Capability.SSH_FIRMWARE_VERSION;
    }

    @Override
    public byte[] getValue()
    {
        byte[] ret = AsciiCodec.encode(version);
        // An over-long encoding is only logged; the bytes are still returned in full.
        if (ret.length > MAX_DATA_LENGTH) {
            Logger.warn(TAG, "Too long Firmware Version String !");
        }
        return ret;
    }

    @Override
    public boolean setValue(byte[] data)
    {
        if (data.length < 1) {
            Logger.warn(TAG, "data.length = " + data.length + " : Too small characteristic size !");
            version = "";
            return false;
        } else if (data.length > MAX_DATA_LENGTH) {
            Logger.warn(TAG, "data.length = " + data.length + " : Too large characteristic size !");
            version = "";
            return false;
        }
        int start = 0;
        // Decodes from offset 0 across the whole array, e.g. 5 bytes give a count of 5.
        int count = data.length - 0;
        try {
            version = AsciiCodec.decode(data, start, count);
        } catch (IndexOutOfBoundsException e) {
            Logger.warn(TAG, "IndexOutOfBoundsException !!");
            version = "";
            return false;
        } catch (UnsupportedOperationException e) {
            Logger.warn(TAG, "UnsupportedOperationException !!");
            version = "";
            return false;
        }
        return true;
    }

    public String getVersion()
    {
        return version;
    }
}
