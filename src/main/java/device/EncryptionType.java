/*
 * Decodes an encryption type byte: 0 is PLAIN, 1 is S_256, and fromCode maps every other value to
 * OUT_OF_RANGE. The byte is read back through the public code field.
 */
package device;

public enum EncryptionType {
    PLAIN((byte) 0),
    S_256((byte) 1),
    OUT_OF_RANGE((byte) -1);

    public final byte code;

    EncryptionType(byte code) {
        this.code = code;
    }

    public static EncryptionType[] getAll() {
        return new EncryptionType[] {
                PLAIN,
                S_256,
                OUT_OF_RANGE
        };
    }

    public static EncryptionType fromCode(byte code) {
        for (EncryptionType type : values())
            if (type.code == code)
                return type;
        return OUT_OF_RANGE;
    }
}
