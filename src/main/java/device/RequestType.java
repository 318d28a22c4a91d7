/*
 * Maps the one-byte request type to a constant and back; REQUEST is 0x01, and UNKNOWN covers 0xFF
 * and every unlisted byte.
 */
package device;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public enum RequestType {
    REQUEST((byte) 0x01),
    UNKNOWN((byte) 0xFF)
    ;

    public final byte code;

    RequestType(@NotNull final byte code) {
        this.code = code;
    }

    @NotNull
    public static RequestType[] listAll() {
        return new RequestType[] {
                REQUEST,
                UNKNOWN
        };
    }

    /**
     * For example, 0x00 and 0x02 both find no match and return UNKNOWN.
     */
    @NotNull
    public static RequestType fromCode(@NotNull final byte code) {
        for (@NotNull final RequestType value : RequestType.values()) {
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
