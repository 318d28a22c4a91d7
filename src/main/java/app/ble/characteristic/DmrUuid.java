/*
 * Holds a 16-byte UUID for the DMR_UUID capability, which starts as a random value, and converts
 * it to and from bytes. toByteArray writes the most significant and then the least significant
 * 64-bit half, each big-endian through longToBytes. parseData reads the first 16 bytes back in the
 * same order by formatting them as UUID text, so a round trip gives back an equal UUID.
 */
package app.ble.characteristic;

import logging.Logger;
import bluetooth.BleResponse;
import bluetooth.Capability;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

public final class DmrUuid extends BleResponse {
    public static final String TAG = "q";

    public UUID deviceUuid;

    public DmrUuid() {
        // A fresh instance carries a random UUID until parseData replaces it.
        deviceUuid = UUID.randomUUID();
    }

    @Override
    public Capability getCapability() {
        return Capability.DMR_UUID;
    }

    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try {
            result.write(longToBytes(deviceUuid.getMostSignificantBits()));
            result.write(longToBytes(deviceUuid.getLeastSignificantBits()));
        } catch (IOException e) {
            // OutputStream.write(byte[]) declares IOException, so the catch is required; an
            // in-memory ByteArrayOutputStream does not throw it.
            Logger.e(TAG, "Making byte array is failed by detecting IOException");
        }

        return result.toByteArray();
    }

    @Override
    public boolean parseData(byte[] data) {
        // Shorter input returns false and leaves deviceUuid unchanged; any bytes after the 16th
        // are ignored.
        if (data.length < 16) {
            Logger.e(TAG, "Invalid Data Length");
            return false;
        }

        int startIndex = 0;
        StringBuilder uuid = new StringBuilder();

        // 16 raw bytes formatted as 8-4-4-4-12 hex groups
        for (int i = 0; i < 16; i++) {
            if (i == 4 || i == 6 || i == 8 || i == 10) {
                uuid.append("-");
            }
            // startIndex is 0, so bytes 00 to 0f come out as
            // "00010203-0405-0607-0809-0a0b0c0d0e0f", which UUID.fromString accepts.
            uuid.append(String.format("%02x", data[i + startIndex]));
        }

        deviceUuid = UUID.fromString(uuid.toString());

        return true;
    }

    /**
     * The highest byte goes first: 0x0102030405060708L becomes {01, 02, 03, 04, 05, 06, 07, 08}.
     */
    public final byte[] longToBytes(long x) {
        byte[] buf = new byte[8];
        buf[0] = (byte) ((x >>> 56) & 0xFF);
        buf[1] = (byte) ((x >>> 48) & 0xFF);
        buf[2] = (byte) ((x >>> 40) & 0xFF);
        buf[3] = (byte) ((x >>> 32) & 0xFF);
        buf[4] = (byte) ((x >>> 24) & 0xFF);
        buf[5] = (byte) ((x >>> 16) & 0xFF);
        buf[6] = (byte) ((x >>> 8) & 0xFF);
        buf[7] = (byte) (x & 0xFF);
        return buf;
    }
}
