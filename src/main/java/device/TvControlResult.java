/*
 * Decodes the one-byte outcome of a TV control request into success, one of three failure kinds or
 * OUT_OF_RANGE, and encodes it back through code or getCode.
 */
package device;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public enum TvControlResult {
    SUCCESS((byte) 0x00),
    UNSUPPORTED_TV((byte) 0x01),
    HDMI_DISCONNECTED((byte) 0x02),
    NO_RESPONSE((byte) 0x03),
    OUT_OF_RANGE((byte) 0xFF)
    ;

    public final byte code;

    TvControlResult(@NotNull final byte code) {
        this.code = code;
    }

    @NotNull
    public static TvControlResult[] listAll() {
        return new TvControlResult[]{
                SUCCESS,
                UNSUPPORTED_TV,
                HDMI_DISCONNECTED,
                NO_RESPONSE,
                OUT_OF_RANGE,
        };
    }

    /**
     * SUCCESS is 0x00, so a zero byte means success here; 0x01 to 0x03 are the failures, and any
     * other byte, such as 0x04, yields OUT_OF_RANGE.
     */
    @NotNull
    public static TvControlResult fromCode(@NotNull final byte code) {
        for (@NotNull final TvControlResult value : TvControlResult.values()) {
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
