/*
 * Encodes and decodes a 1–3 byte status. The first byte is the ARC connection state. The second,
 * only when the state is not ARC_CONNECTED, says whether the port number can be fetched. The
 * third, only when that is SUPPORTED, is the TV port number 1–255. getValue writes each optional
 * byte only when its field is set and its condition holds. setValue checks the same conditions
 * byte by byte and stores each field as soon as it passes.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;

import device.ArcState;
import device.SupportState;

import java.io.ByteArrayOutputStream;

import util.BinaryUtils;
import logging.Logger;

public class HdmiArcConnectionCharacteristic extends BleResponse
{
    /**
     * size : min 1byte ~ max 3byte
     */
    public static final String TAG = "c1";
    // 1byte
    public ArcState arcConnectionStatus = ArcState.OUT_OF_RANGE;
    // 1byte, exists if arcConnectionStatus != ARC Connected
    public SupportState gettingArcPortNumber;
    // 1byte, 1~255, exists if gettingArcPortNumber == supported
    public Integer arcPortNumberOnTv;

    @Override
    public Capability getCapability()
    {
        return Capability.SSH_HDMI_ARC_CONNECTION_STATUS;
    }

    @Override
    public byte[] getValue()
    {
        ByteArrayOutputStream byte_stream = new ByteArrayOutputStream();

        byte_stream.write(arcConnectionStatus.getCode());

        // A null gettingArcPortNumber ends the output after the status byte, so a non-connected
        // state with nothing else set yields one byte.
        if (arcConnectionStatus != ArcState.ARC_CONNECTED &&
            gettingArcPortNumber != null) {
            byte_stream.write(gettingArcPortNumber.getCode());
            if (gettingArcPortNumber == SupportState.SUPPORTED &&
                arcPortNumberOnTv != null) {
                // A port number outside 1–255 is dropped without notice, giving a two-byte result.
                if (arcPortNumberOnTv >= 1 && arcPortNumberOnTv <= 255) {
                    byte_stream.write(arcPortNumberOnTv.byteValue());
                }
            }
        }
        Logger.debug(TAG, "ByteArray : " + BinaryUtils.toHexString(byte_stream.toByteArray(), ' '));
        return byte_stream.toByteArray();
    }

    @Override
    public boolean setValue(byte[] data)
    {
        if (data.length < 1 || data.length > 3) {
            Logger.error(TAG, "Invalid Data Length");
            return false;
        }

        ArcState state = ArcState.fromCode(data[0]);
        if (state == ArcState.OUT_OF_RANGE) {
            Logger.error(TAG, "Invalid arcConnectionStatus value !");
            return false;
        }
        // The status is stored before later bytes are checked, so a failure further on still
        // leaves the new status in place.
        arcConnectionStatus = state;

        if (data.length == 1) {
            return true;
        }
        // A connected state must arrive alone; any extra byte makes the whole write fail.
        if (arcConnectionStatus == ArcState.ARC_CONNECTED) {
            Logger.error(TAG, "ArcConnectionStatus is ARC_CONNECTED. But it contains GettingArcPortNumber and ArcPortNumberOnTV !");
            return false;
        }

        SupportState s = SupportState.fromCode(data[1]);
        if (s == SupportState.OUT_OF_RANGE) {
            Logger.error(TAG, "Invalid GettingArcPortNumber value !");
            return false;
        }
        gettingArcPortNumber = s;

        if (data.length == 2) {
            return true;
        }

        if (gettingArcPortNumber != SupportState.SUPPORTED) {
            Logger.error(TAG, "GettingArcPortNumber is not supported !");
            return false;
        }

        // Masking reads the byte as unsigned, e.g. 0xFF gives 255, so only 0 is rejected.
        int value = (data[2] & 0xFF);
        if (value < 1) {
            Logger.error(TAG, "Invalid ArcPortNumberOnTV !");
            return false;
        }
        arcPortNumberOnTv = value;

        return true;
    }

    public ArcState getArcConnectionStatus()
    {
        return arcConnectionStatus;
    }

    public Integer getArcPortNumberOnTv()
    {
        return arcPortNumberOnTv;
    }

    public SupportState getGettingArcPortNumber()
    {
        return gettingArcPortNumber;
    }
}
