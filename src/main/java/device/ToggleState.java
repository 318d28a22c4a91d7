/*
 * Decodes an on/off byte: 0 is OFF, 1 is ON; fromCode returns OUT_OF_RANGE for any other value,
 * for example 2, which PowerState would read as ON.
 */
package device;

public enum ToggleState {
    OFF((byte) 0),
    ON((byte) 1),
    OUT_OF_RANGE((byte) -1);

    public final byte code;

    ToggleState(byte code) {
        this.code = code;
    }

    public static ToggleState[] getAll() {
        return new ToggleState[] {
                OFF,
                ON,
                OUT_OF_RANGE
        };
    }

    public static ToggleState fromCode(byte code) {
        for (ToggleState state : values())
            if (state.code == code)
                return state;
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return code;
    }
}
