/*
 * Maps a destination string to and from its byte form for the destination capability using
 * AsciiCodec. toBytes encodes the whole string, and fromBytes decodes the full payload. On every
 * failure path fromBytes resets destination to an empty string before returning false, so a
 * rejected payload clears the previous value instead of keeping it.
 */
package app.ble.characteristic;

import bluetooth.BleResponse;
import bluetooth.Capability;
import util.AsciiCodec;
import logging.Logger;

public final class DestinationCharacteristic extends BleResponse {
    public static final String TAG = "o";

    public String destination = "";

    @Override
    public Capability getCapability() {
        return Capability.DESTINATION;
    }

    @Override
    public byte[] toBytes() {
        // The length check after encoding only logs; the encoded bytes are returned whatever their
        // length.
        byte[] data = AsciiCodec.encode(destination);

        if(MAX_DATA_LENGTH < data.length) {
            Logger.error(TAG, "Too long destination string !");
        }

        return data;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // Valid input has between one byte and MAX_DATA_LENGTH bytes inclusive.
        if(data.length < 1) {
            Logger.error(TAG, "data.length = " + data.length + " : Too small characteristic size !");
            destination = "";
            return false;
        }

        if(MAX_DATA_LENGTH < data.length) {
            Logger.error(TAG, "data.length = " + data.length + " : Too large characteristic size !");
            destination = "";
            return false;
        }

        try {
            // The decode starts at offset 0 and spans the whole array.
            destination = AsciiCodec.decode(data, 0, data.length - 0);
        } catch(IndexOutOfBoundsException e) {
            Logger.error(TAG, "IndexOutOfBoundsException !!");
            destination = "";
            return false;
        } catch(UnsupportedOperationException e) {
            Logger.error(TAG, "UnsupportedOperationException !!");
            destination = "";
            return false;
        }

        return true;
    }

    public String getDestination() {
        return destination;
    }
}
