/*
 * Maps a three-valued support byte: 0 ERROR, 1 NOT_SUPPORTED, 2 SUPPORTED, with OUT_OF_RANGE for
 * any other byte. Unlike SupportStatus, code 1 here means not supported.
 */
package device;

public enum SupportState {
    ERROR((byte) 0),
    NOT_SUPPORTED((byte) 1),
    SUPPORTED((byte) 2),
    OUT_OF_RANGE((byte) -1);

    public final byte code;

    SupportState(byte code) {
        this.code = code;
    }

    public static SupportState[] getAll() {
        return new SupportState[] {
                ERROR,
                NOT_SUPPORTED,
                SUPPORTED,
                OUT_OF_RANGE
        };
    }

    public static SupportState fromCode(byte code) {
        for (SupportState state : values())
            if (state.code == code)
                return state;
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return code;
    }
}
