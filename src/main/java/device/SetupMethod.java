/*
 * Maps the one-byte setup-method code, WAC at 0x00 and WIFI_SETTING at 0x01, to a constant and
 * back through code or getCode.
 */
package device;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public enum SetupMethod {
    WAC((byte) 0x00),
    WIFI_SETTING((byte) 0x01),
    OUT_OF_RANGE((byte) 0xFF)
    ;

    public final byte code;

    SetupMethod(@NotNull final byte code) {
        this.code = code;
    }

    @NotNull
    public static SetupMethod[] listAll() {
        return new SetupMethod[]{
                WAC,
                WIFI_SETTING,
                OUT_OF_RANGE,
        };
    }

    /**
     * Bytes from 0x02 upward, and 0xFF, all return OUT_OF_RANGE, so a new method needs a constant
     * here before it can be told apart.
     */
    @NotNull
    public static SetupMethod fromCode(@NotNull final byte code) {
        for (@NotNull final SetupMethod value : SetupMethod.values()) {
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
