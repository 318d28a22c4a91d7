package protocol;

/**
 * iOS transmitting line of an advertisement's tandem message (the low nibble of its byte). The
 * device's codes are not in the tree, so every code reads as OUT_OF_RANGE and a frame that carries
 * a tandem message is refused.
 */
public enum IosTransmittingLine {
    OUT_OF_RANGE((byte) 0xFF);

    public final byte code;

    IosTransmittingLine(byte code) {
        this.code = code;
    }

    public static IosTransmittingLine fromValue(byte code) {
        for (IosTransmittingLine value : values())
            if (value.code == code)
                return value;
        return OUT_OF_RANGE;
    }
}
