/*
 * Decodes a connection state byte through fromCode, which compares against each constant's code in
 * declaration order and returns OUT_OF_RANGE when neither 0x00 nor 0x01 matches; LinkState uses
 * the same two codes with an UNKNOWN fallback.
 */
package device;

public enum ConnectionState {
    DISCONNECTED((byte) 0x00),
    CONNECTED((byte) 0x01),
    OUT_OF_RANGE((byte) -1);

    public final byte code;

    ConnectionState(byte code) {
        this.code = code;
    }

    public static ConnectionState[] getAll() {
        return new ConnectionState[] {
                DISCONNECTED,
                CONNECTED,
                OUT_OF_RANGE
        };
    }

    public static ConnectionState fromCode(byte code) {
        for (ConnectionState state : values())
            if (state.code == code)
                return state;
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return code;
    }
}
