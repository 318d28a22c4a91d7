/*
 * Wraps a payload with its start index and converts it to and from a layout of start byte, end
 * byte, then payload. parse checks the header against the array length and returns null on any
 * mismatch; toBytes writes the header back, deriving the end index from the payload length.
 */
package device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import util.BinaryUtils;
import logging.Logger;

public class DataFrame {

    public static final String TAG = "b";

    public final int startIndex;
    public final byte[] data;

    public DataFrame(int startIndex, byte[] data) {
        this.startIndex = startIndex;
        this.data = data;
    }

    public static DataFrame createEmpty() {
        return new DataFrame(0, new byte[1]);
    }

    // Layout: start index byte, end index byte, then the payload
    public static DataFrame parse(byte[] data) {

        if (data.length <= 2) {
            Logger.error(TAG, "Invalid data length !");
            return null;
        }

        int startIndex = BinaryUtils.toUnsignedInt(data[0]);
        if (startIndex < 0) {
            Logger.error(TAG, "Invalid START INDEX !");
            return null;
        }

        int endIndex = BinaryUtils.toUnsignedInt(data[1]);
        if (endIndex < startIndex) {
            Logger.error(TAG, "Invalid END INDEX !");
            return null;
        }

        // The payload must be exactly end minus start plus one bytes: {3, 5, a, b, c} passes with
        // 3 payload bytes, while a fourth payload byte returns null here without logging.
        if (data.length != (endIndex - startIndex + 1) + 2)
            return null;

        return new DataFrame(startIndex, Arrays.copyOfRange(data, 2, data.length));
    }

    /**
     * For that frame, 3 + 3 - 1 gives 5 again.
     */
    public int getEndIndex() {
        return startIndex + data.length - 1;
    }

    public byte[] toBytes() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(BinaryUtils.toByte(startIndex));
        os.write(BinaryUtils.toByte(getEndIndex()));
        try {
            os.write(data);
        } catch (IOException e) {
            return new byte[0];
        }
        return os.toByteArray();
    }
}
