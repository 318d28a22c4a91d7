/*
 * Encodes and decodes the complete friendly name capability as two leading single-byte values
 * followed by the name's bytes. toBytes writes firstValue, secondValue and then the name.
 * fromBytes reads the two header bytes and decodes the rest as the name; when parsing fails it
 * returns false and leaves all three fields as they were.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import util.BinaryUtils;
import util.AsciiCodec;
import logging.Logger;

public class CompleteBluetoothFriendlyNameCharacteristic extends BleResponse {
    public static final String TAG = "l";

    /**
     * Both header values start at -1, which the parser also produces for an input byte of 0xFF.
     */
    public int firstValue= -1;
    public int secondValue= -1;

    public String friendlyName = "";

    @Override
    public Capability getCapability() {
        return Capability.COMPLETE_BLUETOOTH_FRIENDLY_NAME;
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The header bytes are written before the name, matching offsets 0 and 1 that fromBytes
        // reads.
        baos.write(BinaryUtils.toByte(firstValue));
        baos.write(BinaryUtils.toByte(secondValue));

        try {
            baos.write(friendlyName.getBytes());
        } catch (IOException e) {
            Logger.error(TAG, "IOException !!");
        }

        return baos.toByteArray();
    }

    @Override
    public boolean fromBytes(byte[] data) {

        if (data == null) {
            Logger.error(TAG, "data == null !");
            return false;
        }

        if (data.length > BleResponse.MAX_DATA_LENGTH) {
            Logger.error(TAG, "data.length = " + data.length + " : Too large characteristic size !");
            return false;
        }
        // Input shorter than two bytes fails on data[0] or data[1] with an
        // IndexOutOfBoundsException, which is caught below. For {0x01, 0x02, 0x41, 0x42}, first is
        // 1, second is 2, and the name is decoded from the two bytes starting at offset 2.
        try {
            // Values are sign-extended, so 0xFF is stored as -1. Fields are only assigned
            // once every part has been parsed.
            int first = data[0];
            int second = data[1];

            String name = AsciiCodec.decode(data, 2, data.length - 2);

            firstValue = first;
            secondValue = second;
            friendlyName = name;

        } catch (IndexOutOfBoundsException e) {
            Logger.error(TAG, "IndexOutOfBoundsException !!");
            return false;
        } catch (UnsupportedOperationException e) {
            Logger.error(TAG, "UnsupportedOperationException !!");
            return false;
        }

        return true;
    }
}
