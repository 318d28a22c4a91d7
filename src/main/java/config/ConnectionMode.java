package config;

/**
 * Connection mode of an advertised device configuration (the high nibble of byte 9). The device's
 * codes are not in the tree, so every code reads as UNKNOWN.
 */
public enum ConnectionMode {
    UNKNOWN(-1);

    public final int code;

    ConnectionMode(int code) {
        this.code = code;
    }

    public static ConnectionMode fromValue(int code) {
        for (ConnectionMode value : values())
            if (value.code == code)
                return value;
        return UNKNOWN;
    }
}
