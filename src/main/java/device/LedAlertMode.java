/*
 * Decodes the one-byte LED alert mode, where LED is 0x01 and LED_AND_SOUND is 0x02, and encodes it
 * back through code or getCode.
 */
package device;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public enum LedAlertMode {
    LED((byte) 0x01),
    LED_AND_SOUND((byte) 0x02),
    OUT_OF_RANGE((byte) 0xFF)
    ;

    public final byte code;

    LedAlertMode(@NotNull final byte code) {
        this.code = code;
    }

    @NotNull
    public static LedAlertMode[] listAll() {
        return new LedAlertMode[]{
                LED,
                LED_AND_SOUND,
                OUT_OF_RANGE,
        };
    }

    /**
     * A byte of 0x00 matches nothing here and yields OUT_OF_RANGE, although LedMode uses 0x00 for
     * LED.
     */
    @NotNull
    public static LedAlertMode fromCode(@NotNull final byte code) {
        for (@NotNull final LedAlertMode value : LedAlertMode.values()) {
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
