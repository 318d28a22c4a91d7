package convert;

/**
 * A 16-bit characteristic value as two big-endian bytes, read back with BinaryUtils.toInt.
 */
public final class IntByteConverter {

    private IntByteConverter() {
    }

    public static byte[] toBytes(int value) {
        return new byte[] {(byte) (value >>> 8), (byte) value};
    }

    public static byte[] intToBytes(int value) {
        return toBytes(value);
    }
}
