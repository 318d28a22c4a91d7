/*
 * Maps the one-byte phase marker BEGIN (0x01) or END (0x02) to a constant and back, with
 * OUT_OF_RANGE for all other bytes.
 */
package device;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public enum RangePhase {
    BEGIN((byte) 0x01),
    END((byte) 0x02),
    OUT_OF_RANGE((byte) 0xFF)
    ;

    public final byte code;

    RangePhase(@NotNull final byte code) {
        this.code = code;
    }

    @NotNull
    public static RangePhase[] listAll() {
        return new RangePhase[]{
                BEGIN,
                END,
                OUT_OF_RANGE,
        };
    }

    /**
     * Zero matches nothing, so fromCode((byte) 0x00) returns OUT_OF_RANGE rather than BEGIN or
     * END.
     */
    @NotNull
    public static RangePhase fromCode(@NotNull final byte code) {
        for (@NotNull final RangePhase value : RangePhase.values()) {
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
