/*
 * Turns the one-byte MTU status into ERROR or MTU_IS_DETERMINED, with OUT_OF_RANGE for other
 * bytes, and back through code or getCode.
 */
package device;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public enum MtuStatus {
    ERROR((byte) 0x00),
    MTU_IS_DETERMINED((byte) 0x01),
    OUT_OF_RANGE((byte) 0xFF)
    ;

    public final byte code;

    MtuStatus(@NotNull final byte code) {
        this.code = code;
    }

    @NotNull
    public static MtuStatus[] listAll() {
        return new MtuStatus[]{
                ERROR,
                MTU_IS_DETERMINED,
                OUT_OF_RANGE,
        };
    }

    /**
     * Scans values() linearly; for example, 0x01 yields MTU_IS_DETERMINED, while 0x02 finds no
     * match and returns OUT_OF_RANGE.
     */
    @NotNull
    public static MtuStatus fromCode(@NotNull final byte code) {
        for (@NotNull final MtuStatus value : MtuStatus.values()) {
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
