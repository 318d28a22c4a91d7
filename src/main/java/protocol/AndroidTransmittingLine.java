package protocol;

/**
 * Android transmitting line of an advertisement's tandem message (the low nibble of its byte). The
 * device's codes are not in the tree, so every code reads as OUT_OF_RANGE and a frame that carries
 * a tandem message is refused.
 */
public enum AndroidTransmittingLine {
    OUT_OF_RANGE((byte) 0xFF);

    public final byte code;

    AndroidTransmittingLine(byte code) {
        this.code = code;
    }

    public static AndroidTransmittingLine fromValue(byte code) {
        for (AndroidTransmittingLine value : values())
            if (value.code == code)
                return value;
        return OUT_OF_RANGE;
    }
}
