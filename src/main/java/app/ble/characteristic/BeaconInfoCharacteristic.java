/*
 * Holds two 16-bit identifiers, major and minor, for a four-byte BLE characteristic. getValue puts
 * major in bytes 0–1 and minor in bytes 2–3, taking the first two bytes of each IntByteConverter
 * result. setValue reverses this and accepts only exactly four bytes.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;

import convert.IntByteConverter;

import util.BinaryUtils;
import logging.Logger;

public class BeaconInfoCharacteristic extends BleResponse
{
    /**
     * size : 4byte
     */
    public static final String TAG = "a";
    /**
     * Both ids start at 0xFFFF until setValue stores received values.
     */
    private static final int DEFAULT_ID = 0xFFFF;
    public int major = DEFAULT_ID; //16
    public int minor = DEFAULT_ID; //16

    @Override
    public Capability getCapability()
    {
        return Capability.BEACON_INFO;
    }

    @Override
    public byte[] getValue()
    {
        byte[] result = new byte[4];

        byte[] majorByte = IntByteConverter.intToBytes(major);
        result[0] = majorByte[0];
        result[1] = majorByte[1];
        byte[] minorByte = IntByteConverter.intToBytes(minor);
        result[2] = minorByte[0];
        result[3] = minorByte[1];
        Logger.debug(TAG, "ByteArray : " + BinaryUtils.toHexString(result, ' '));
        return result;
    }

    @Override
    public boolean setValue(byte[] data)
    {
        // invalid value
        if (data.length != 4) {
            Logger.error(TAG, "Invalid Data Length");
            return false;
        }
        // Fields change only after the length check passes, so a rejected write leaves both ids as
        // they were.
        major = BinaryUtils.toInt((byte) (data[0] & (byte) 255), (byte) (data[1] & (byte) 255));
        minor = BinaryUtils.toInt((byte) (data[2] & (byte) 255), (byte) (data[3] & (byte) 255));

        return true;
    }
}
