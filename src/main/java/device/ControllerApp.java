/*
 * Translates the one-byte controller-app code to a constant and back; only 0x00 names an app, and
 * 0xFF marks an unrecognised code.
 */
package device;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public enum ControllerApp {
    GOOGLE_HOME_APP((byte) 0x00),
    OUT_OF_RANGE((byte) 0xFF)
    ;

    public final byte code;

    ControllerApp(@NotNull final byte code) {
        this.code = code;
    }

    @NotNull
    public static ControllerApp[] listAll() {
        return new ControllerApp[]{
                GOOGLE_HOME_APP,
                OUT_OF_RANGE,
        };
    }

    /**
     * A byte of 0xFF matches OUT_OF_RANGE directly, and any other unmatched byte, such as 0x01,
     * falls through to the same constant.
     */
    @NotNull
    public static ControllerApp fromCode(@NotNull final byte code) {
        for (@NotNull final ControllerApp value : values()) {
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
