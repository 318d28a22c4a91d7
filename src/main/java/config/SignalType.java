package config;

/**
 * Signal type of an advertised device configuration (bits 0-1 of byte 9). The device's
 * codes are not in the tree, so every code reads as UNKNOWN.
 */
public enum SignalType {
    UNKNOWN(-1);

    public final int code;

    SignalType(int code) {
        this.code = code;
    }

    public static SignalType fromValue(int code) {
        for (SignalType value : values())
            if (value.code == code)
                return value;
        return UNKNOWN;
    }
}
