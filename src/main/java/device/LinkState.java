/*
 * Decodes a link state byte; fromCode returns CONNECTED for 0x01, DISCONNECTED for 0x00 and
 * UNKNOWN for any other value, including -1 itself.
 */
package device;

public enum LinkState {
    DISCONNECTED((byte) 0x00),
    CONNECTED((byte) 0x01),
    UNKNOWN((byte) -1);

    public final byte code;

    LinkState(byte code) {
        this.code = code;
    }

    public static LinkState[] getAll() {
        return new LinkState[] {
                DISCONNECTED,
                CONNECTED,
                UNKNOWN
        };
    }

    public static LinkState fromCode(byte code) {
        for (LinkState state : values())
            if (state.code == code)
                return state;
        return UNKNOWN;
    }

    public byte getCode() {
        return code;
    }
}
