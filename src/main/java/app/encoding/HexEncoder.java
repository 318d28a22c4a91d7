package app.encoding;

public class HexEncoder {

    /**
     * Lowercase hex, two digits a byte.
     */
    public static String encode(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
