package util;

/**
 * Byte helpers for the device protocols. Multi-byte values are big-endian.
 */
public final class BinaryUtils {

    private BinaryUtils() {
    }

    public static int unsignedByte(byte b) {
        return b & 0xFF;
    }

    public static int toUnsignedInt(byte b) {
        return b & 0xFF;
    }

    public static int unsignedByteToInt(byte b) {
        return b & 0xFF;
    }

    public static byte toByte(int value) {
        return (byte) value;
    }

    /**
     * The 16-bit value of a high and a low byte.
     */
    public static int toInt(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    public static int bytesToUnsignedShort(byte[] data, int offset) {
        return toInt(data[offset], data[offset + 1]);
    }

    public static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    public static Integer bytesToInteger(byte[] data, int offset) {
        return readInt(data, offset);
    }

    public static byte[] intToBytes(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static byte[] integerToBytes(Integer value) {
        return intToBytes(value);
    }

    /**
     * Two hex digits a byte, the bytes parted by the separator.
     */
    public static String toHexString(byte[] data, char separator) {
        if (data == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i != 0) {
                builder.append(separator);
            }
            builder.append(String.format("%02X", data[i] & 0xFF));
        }
        return builder.toString();
    }

    public static String bytesToHexString(byte[] data, char separator) {
        return toHexString(data, separator);
    }

    public static String format(byte[] data) {
        return toHexString(data, ' ');
    }
}
