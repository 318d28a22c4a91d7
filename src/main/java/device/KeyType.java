/*
 * Maps a one-byte key-type code to a constant and back, falling back to UNKNOWN for any code it
 * does not list.
 */
package device;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public enum KeyType {
    DEFAULT((byte) 0x00),
    KEY_TYPE_FOR_PAS_ODM((byte) 0x01),
    UNKNOWN((byte) 0xFF)
    ;

    public final byte code;

    KeyType(@NotNull final byte code) {
        this.code = code;
    }

    @NotNull
    public static KeyType[] listAll() {
        return new KeyType[]{
                DEFAULT,
                KEY_TYPE_FOR_PAS_ODM,
                UNKNOWN,
        };
    }

    /**
     * Returns DEFAULT for 0x00 and KEY_TYPE_FOR_PAS_ODM for 0x01; 0xFF and every other byte, such
     * as 0x02, give UNKNOWN.
     */
    @NotNull
    public static KeyType fromCode(@NotNull final byte code) {
        for (@NotNull final KeyType value : KeyType.values()) {
            if (value.code == code) {
                return value;
            }
        }
        return UNKNOWN;
    }

    @NotNull
    public byte getCode() {
        return this.code;
    }
}
