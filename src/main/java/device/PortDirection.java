/*
 * Decodes a port direction byte where 0 is OUT and 1 is IN; fromCode returns OUT_OF_RANGE
 * otherwise. StreamDirection uses the same codes in a separate type.
 */
package device;

public enum PortDirection {
    OUT((byte) 0),
    IN((byte) 1),
    OUT_OF_RANGE((byte) -1);

    public final byte code;

    PortDirection(byte code) {
        this.code = code;
    }

    public static PortDirection[] getAll() {
        return new PortDirection[] {
                OUT,
                IN,
                OUT_OF_RANGE
        };
    }

    public static PortDirection fromCode(byte code) {
        for (PortDirection direction : values())
            if (direction.code == code)
                return direction;
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return code;
    }
}
