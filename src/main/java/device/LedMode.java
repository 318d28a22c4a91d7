/*
 * Decodes the one-byte LED mode, with LED at 0x00 and LED_AND_SOUND at 0x01, and encodes it back
 * through code or getCode.
 */
package device;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public enum LedMode {
    LED((byte) 0x00),
    LED_AND_SOUND((byte) 0x01),
    OUT_OF_RANGE((byte) 0xFF)
    ;

    public final byte code;

    LedMode(@NotNull final byte code) {
        this.code = code;
    }

    @NotNull
    public static LedMode[] listAll() {
        return new LedMode[]{
                LED,
                LED_AND_SOUND,
                OUT_OF_RANGE,
        };
    }

    /**
     * A byte of 0x02 yields OUT_OF_RANGE here, even though LedAlertMode reads it as LED_AND_SOUND.
     */
    @NotNull
    public static LedMode fromCode(@NotNull final byte code) {
        for (@NotNull final LedMode value : LedMode.values()) {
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
