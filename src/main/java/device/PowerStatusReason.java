/*
 * Decodes a one-byte power status into its two unknown causes, POWER_OFF, POWER_ON or
 * OUT_OF_RANGE, and gives the byte back through code or getCode.
 */
package device;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public enum PowerStatusReason {
    UNKNOWN_CAUSED_BY_NO_CONNECTION((byte) 0x00),
    UNKNOWN_CAUSED_BY_NO_RESPONSE((byte) 0x01),
    POWER_OFF((byte) 0x02),
    POWER_ON((byte) 0x03),
    OUT_OF_RANGE((byte) 0xFF)
    ;

    public final byte code;

    PowerStatusReason(@NotNull final byte code) {
        this.code = code;
    }

    @NotNull
    public static PowerStatusReason[] listAll() {
        return new PowerStatusReason[]{
                UNKNOWN_CAUSED_BY_NO_CONNECTION,
                UNKNOWN_CAUSED_BY_NO_RESPONSE,
                POWER_OFF,
                POWER_ON,
                OUT_OF_RANGE,
        };
    }

    /**
     * Codes run from 0x00 to 0x03; for example, 0x02 yields POWER_OFF, while 0x04 or 0xFF yields
     * OUT_OF_RANGE. The POWER_OFF and POWER_ON codes sit one above those in PowerCommand, so the
     * two byte sets must not be mixed.
     */
    @NotNull
    public static PowerStatusReason fromCode(@NotNull final byte code) {
        for (@NotNull final PowerStatusReason value : PowerStatusReason.values()) {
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
