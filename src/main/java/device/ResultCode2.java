/*
 * Decodes a one-byte result into NONE (0x00), SUCCESS (0x01) or FAIL (0x02), and encodes it back
 * through code or getCode.
 */
package device;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public enum ResultCode2 {
    NONE((byte) 0x00),
    SUCCESS((byte) 0x01),
    FAIL((byte) 0x02),
    UNKNOWN((byte) 0xFF)
    ;

    public final byte code;

    ResultCode2(@NotNull final byte code) {
        this.code = code;
    }

    @NotNull
    public static ResultCode2[] listAll() {
        return new ResultCode2[] {
                NONE,
                SUCCESS,
                FAIL,
                UNKNOWN
        };
    }

    /**
     * Unmatched bytes such as 0x03 return UNKNOWN, the same constant as 0xFF, so a caller cannot
     * tell the two apart.
     */
    @NotNull
    public static ResultCode2 fromCode(@NotNull final byte code) {
        for (@NotNull final ResultCode2 value : ResultCode2.values()) {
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
