package frame;

/**
 * Byte pairs starting with the escape byte 0x3d.
 */
public final class FrameEscapes {

    /**
     * Each pair is the escape byte 0x3d followed by a second byte.
     */
    public static final byte[] ESCAPE_COMMA = { 0x3d, 0x2c};
    public static final byte[] ESCAPE_DOT = { 0x3d, 0x2e};
    public static final byte[] ESCAPE_MINUS = { 0x3d, 0x2d};
}
