/*
 * Maps a power state byte to ERROR, OFF or ON; fromCode gives OUT_OF_RANGE for unmatched bytes.
 * ERROR is the matched code 0, distinct from that fallback.
 */
package device;

public enum PowerState {
    ERROR((byte) 0),
    OFF((byte) 1),
    ON((byte) 2),
    OUT_OF_RANGE((byte) -1);

    public final byte code;

    PowerState(byte code) {
        this.code = code;
    }

    public static PowerState[] getAll() {
        return new PowerState[] {
                ERROR,
                OFF,
                ON,
                OUT_OF_RANGE
        };
    }

    public static PowerState fromCode(byte code) {
        for (PowerState state : values())
            if (state.code == code)
                return state;
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return code;
    }
}
