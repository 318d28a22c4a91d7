/*
 * Decodes a one-byte existence result into ERROR, NOT_EXISTED or EXISTED, with OUT_OF_RANGE for
 * anything else, and gives the byte back through code or getCode.
 */
package device;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public enum ExistenceState {
    ERROR((byte) 0x00),
    NOT_EXISTED((byte) 0x01),
    EXISTED((byte) 0x02),
    OUT_OF_RANGE((byte) 0xFF)
    ;

    public final byte code;

    ExistenceState(@NotNull final byte code) {
        this.code = code;
    }

    @NotNull
    public static ExistenceState[] listAll() {
        return new ExistenceState[]{
                ERROR,
                NOT_EXISTED,
                EXISTED,
                OUT_OF_RANGE,
        };
    }

    /**
     * Compares signed bytes, so (byte) 0x02 yields EXISTED, while 0xFF and unmatched bytes such as
     * 0x03 both yield OUT_OF_RANGE and cannot be told apart.
     */
    @NotNull
    public static ExistenceState fromCode(@NotNull final byte code) {
        for (@NotNull final ExistenceState value : ExistenceState.values()) {
            if (value.code == code) {
                return value;
            }
        }
        return OUT_OF_RANGE;
    }

    @NotNull
    public byte getCode() {
        return this.code;
    }
}
