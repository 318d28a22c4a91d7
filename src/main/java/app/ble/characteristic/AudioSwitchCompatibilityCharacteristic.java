/*
 * Carries a one-byte compatibility value for a BLE capability. getValue packs the field into one
 * byte and logs it in hex. setValue rejects any input that is not exactly one byte, leaving the
 * field unchanged; otherwise it stores the byte through BinaryUtils.toUnsignedInt.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;

import util.BinaryUtils;
import logging.Logger;

public class AudioSwitchCompatibilityCharacteristic extends BleResponse
{
    /**
     * size : 1
     */
    public static final String TAG = "c0";
    private static final int DEF_VAL = -1;
    public int compatibility = DEF_VAL;

    @Override
    public Capability getCapability()
    {
        return Capability.LE_AUDIO_SWITCH_SUPPORTED_COMPATIBILITY;
    }

    @Override
    public byte[] getValue()
    {
        byte[] ret = new byte[1];
        ret[0] = BinaryUtils.toByte(compatibility);
        Logger.debug(TAG, "ByteArray : " + BinaryUtils.toHexString(ret, ' '));
        return ret;
    }

    @Override
    public boolean setValue(byte[] data)
    {
        if (data.length != 1) {
            Logger.error(TAG, "Invalid Data Length");
            return false;
        }
        compatibility = BinaryUtils.toUnsignedInt(data[0]);
        return true;
    }
}
