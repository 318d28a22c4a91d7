/*
 * Decodes a stream direction byte: 0 is OUT, 1 is IN, and fromCode maps any other byte to
 * OUT_OF_RANGE, the last constant getAll returns.
 */
package device;

public enum StreamDirection {
    OUT((byte) 0),
    IN((byte) 1),
    OUT_OF_RANGE((byte) -1);

    public final byte code;

    StreamDirection(byte code) {
        this.code = code;
    }

    public static StreamDirection[] getAll() {
        return new StreamDirection[] {
                OUT,
                IN,
                OUT_OF_RANGE
        };
    }

    public static StreamDirection fromCode(byte code) {
        for (StreamDirection direction : values())
            if (direction.code == code)
                return direction;
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return code;
    }
}
