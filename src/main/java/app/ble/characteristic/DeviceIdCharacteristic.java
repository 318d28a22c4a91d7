/*
 * Parses a 3–20 byte BLE value: byte 0 is a minor version, byte 1 a major version, and the
 * remaining bytes an ASCII device id. setValue checks the length, keeps a copy of the input and
 * decodes the id. The version getters read the stored bytes on each call, and deviceId stays null
 * until a write is accepted.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;

import java.util.Arrays;

import util.AsciiCodec;
import util.BinaryUtils;
import logging.Logger;

public class DeviceIdCharacteristic extends BleResponse
{
    public static final String TAG = "a1";
    public byte[] rawData = new byte[20];
    public String deviceId;

    @Override
    public Capability getCapability()
    {
        return Capability.SSH_DEVICE_ID;
    }

    @Override
    public byte[] getValue()
    {
        // Returns the stored array itself, which is 20 zero bytes until a valid setValue.
        return rawData;
    }

    @Override
    public boolean setValue(byte[] data)
    {
        if (data.length < 3) {
            Logger.error(TAG, "Data length " + data.length + " is too short");
            return false;
        }
        if (data.length > 20) {
            Logger.error(TAG, "Data length " + data.length + " is too long");
            return false;
        }

        rawData = Arrays.copyOf(data, data.length);

        String hexDigits = AsciiCodec.bytesToString(Arrays.copyOfRange(rawData, 2, rawData.length));
        deviceId = hexDigits;

        return true;
    }

    public int getMajorVersion()
    {
        return BinaryUtils.toUnsignedInt(rawData[1]);
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public int getMinorVersion()
    {
        return BinaryUtils.toUnsignedInt(rawData[0]);
    }
}
