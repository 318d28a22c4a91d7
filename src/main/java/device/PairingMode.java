/*
 * Maps a pairing mode byte to JUST_CHECK, OFF or ON; fromCode returns OUT_OF_RANGE for every other
 * byte, for example 3, and getAll lists that fallback last.
 */
package device;

public enum PairingMode {
    JUST_CHECK((byte) 0),
    OFF((byte) 1),
    ON((byte) 2),
    OUT_OF_RANGE((byte) -1);

    public final byte code;
    PairingMode(byte code) {
        this.code = code;
    }

    public static PairingMode[] getAll() {
        return new PairingMode[] {
                JUST_CHECK,
                OFF,
                ON,
                OUT_OF_RANGE
        };
    }

    public static PairingMode fromCode(byte code) {
        for (PairingMode mode : values())
            if (mode.code == code)
                return mode;
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return code;
    }
}
