/*
 * Converts between ARC state constants and their byte codes. fromCode scans values() for an equal
 * code; an unmatched byte, for example 3, falls back to OUT_OF_RANGE.
 */
package device;

public enum ArcState {
    ERROR((byte) 0),
    ARC_DISCONNECTED((byte) 1),
    ARC_CONNECTED((byte) 2),
    OUT_OF_RANGE((byte) -1);

    public final byte code;
    ArcState(byte code) {
        this.code = code;
    }

    /**
     * Builds a new array per call, so callers may alter it without affecting others.
     */
    public static ArcState[] getAll() {
        return new ArcState[] {
                ERROR,
                ARC_DISCONNECTED,
                ARC_CONNECTED,
                OUT_OF_RANGE
        };
    }

    public static ArcState fromCode(byte code) {
        for (ArcState state : values())
            if (state.code == code)
                return state;
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return code;
    }
}
