package util;

import java.nio.charset.StandardCharsets;

/**
 * Text fields of the device protocols, one ASCII character a byte.
 */
public final class AsciiCodec {

    private AsciiCodec() {
    }

    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    public static String decode(byte[] data) {
        return new String(data, StandardCharsets.US_ASCII);
    }

    public static String decode(byte[] data, int offset, int count) {
        return new String(data, offset, count, StandardCharsets.US_ASCII);
    }

    public static String bytesToString(byte[] data) {
        return decode(data);
    }
}
