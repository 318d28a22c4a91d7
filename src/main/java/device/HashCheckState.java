/*
 * Decodes a hash check state byte from 0 to 3; fromCode scans all constants and returns
 * OUT_OF_RANGE for any other value, so fromCode((byte) 3) gives TIMEOUT but fromCode((byte) 4)
 * gives OUT_OF_RANGE.
 */
package device;

public enum HashCheckState {
    WAIT_FOR_HASH((byte) 0),
    SUCCESSFULLY((byte) 1),
    NOT_SUPPORTED((byte) 2),
    TIMEOUT((byte) 3),
    OUT_OF_RANGE((byte) -1);

    public final byte code;

    HashCheckState(byte code) {
        this.code = code;
    }

    public static HashCheckState[] getAll() {
        return new HashCheckState[] {
                WAIT_FOR_HASH,
                SUCCESSFULLY,
                NOT_SUPPORTED,
                TIMEOUT,
                OUT_OF_RANGE
        };
    }

    public static HashCheckState fromCode(byte code) {
        for (HashCheckState state : values())
            if (state.code == code)
                return state;
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return code;
    }
}
