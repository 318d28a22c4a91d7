/*
 * Pairs the power commands JUST_CHECK, POWER_OFF and POWER_ON with the bytes 0x00 to 0x02 and
 * converts between constant and byte in both directions.
 */
package device;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public enum PowerCommand {
    JUST_CHECK((byte) 0x00),
    POWER_OFF((byte) 0x01),
    POWER_ON((byte) 0x02),
    OUT_OF_RANGE((byte) 0xFF)
    ;

    public final byte code;

    PowerCommand(@NotNull final byte code) {
        this.code = code;
    }

    /**
     * Builds a new array on each call, so callers may change it freely; the order matches the
     * declaration and includes OUT_OF_RANGE.
     */
    @NotNull
    public static PowerCommand[] listAll() {
        return new PowerCommand[]{
                JUST_CHECK,
                POWER_OFF,
                POWER_ON,
                OUT_OF_RANGE,
        };
    }

    @NotNull
    public static PowerCommand fromCode(@NotNull final byte code) {
        for (@NotNull final PowerCommand value : PowerCommand.values()) {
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
