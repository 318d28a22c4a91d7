package protocol;

/**
 * Audio stream type of an advertisement's tandem message (the high nibble of its byte, left in
 * place). The device's codes are not in the tree, so every code reads as OUT_OF_RANGE and a frame
 * that carries a tandem message is refused.
 */
public enum TransportProfile {
    OUT_OF_RANGE((byte) 0xFF);

    public final byte code;

    TransportProfile(byte code) {
        this.code = code;
    }

    public static TransportProfile fromValue(byte code) {
        for (TransportProfile value : values())
            if (value.code == code)
                return value;
        return OUT_OF_RANGE;
    }
}
