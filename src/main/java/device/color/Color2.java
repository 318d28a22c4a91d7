/*
 * Maps the one-byte color codes 0 to 14 to constants with display labels; fromCode turns a stored
 * byte back into a constant and falls back to DEFAULT.
 */
package device.color;

public enum Color2 {
    DEFAULT((byte) 0, "Default"),
    BLACK((byte) 1, "Black"),
    WHITE((byte) 2, "White"),
    SILVER((byte) 3, "Silver"),
    RED((byte) 4, "Red"),
    BLUE((byte) 5, "Blue"),
    PINK((byte) 6, "Pink"),
    YELLOW((byte) 7, "Yellow"),
    GREEN((byte) 8, "Green"),
    GRAY((byte) 9, "Gray"),
    GOLD((byte) 10, "Gold"),
    CREAM((byte) 11, "Cream"),
    ORANGE((byte) 12, "Orange"),
    BROWN((byte) 13, "Brown"),
    VIOLET((byte) 14, "Violet");

    public final byte code;
    public final String label;

    Color2(byte colorCode, String label) {
        this.code = colorCode;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Builds a new array on each call, in declaration order, so callers may change it without
     * affecting other callers.
     */
    public static Color2[] getAll() {
        return new Color2[] {
                DEFAULT,
                BLACK,
                WHITE,
                SILVER,
                RED,
                BLUE,
                PINK,
                YELLOW,
                GREEN,
                GRAY,
                GOLD,
                CREAM,
                ORANGE,
                BROWN,
                VIOLET
        };
    }

    /**
     * Scans every constant linearly; a code no constant carries, such as 20 or -1, gives DEFAULT
     * rather than null.
     */
    public static Color2 fromCode(byte code) {
        for(Color2 c : Color2.values()) {
            if(code == c.code) {
                return c;
            }
        }
        return DEFAULT;
    }
}
