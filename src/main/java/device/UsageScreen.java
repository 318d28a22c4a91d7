/*
 * Decodes a screen identifier byte; only 0x00 is recognised, and fromCode returns OUT_OF_RANGE for
 * every other byte, for example 0x01.
 */
package device;

public enum UsageScreen {
    BCA_USAGE_SETTING_SCREEN((byte) 0x00),
    OUT_OF_RANGE((byte) -1);

    public final byte code;

    UsageScreen(byte code) {
        this.code = code;
    }

    public static UsageScreen[] getAll() {
        return new UsageScreen[] {
                BCA_USAGE_SETTING_SCREEN,
                OUT_OF_RANGE
        };
    }

    public static UsageScreen fromCode(byte code) {
        for (UsageScreen screen : values())
            if (screen.code == code)
                return screen;
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return code;
    }
}
