package app.ble.codec;

/**
 * Role of an optional speaker (bits 2-4 of its advertised status byte, shifted down), numbered in
 * the order the code lists them; 6 and 7 are out of range.
 */
public enum FramingMode {
    SUBWOOFER((byte) 0),
    REAR_L((byte) 1),
    REAR_R((byte) 2),
    REAR_LR((byte) 3),
    FRONT_L((byte) 4),
    FRONT_R((byte) 5),
    OUT_OF_RANGE((byte) 0x7F);

    public final byte code;

    FramingMode(byte code) {
        this.code = code;
    }

    public static FramingMode fromValue(byte code) {
        for (FramingMode role : values())
            if (role.code == code)
                return role;
        return OUT_OF_RANGE;
    }
}
