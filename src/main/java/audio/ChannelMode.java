/*
 * Audio channel modes, each paired with a numeric code and a display label; fromCode maps a code
 * back to its mode.
 */
package audio;

public enum ChannelMode {
    STEREO(0x00, "Stereo"),
    LEFT(0x01, "Left Channel"),
    RIGHT(0x02, "Right Channel"),
    MONAURAL(0x03, "Monaural"),
    UNKNOWN(0x0F, "Unknown");

    public final int code;
    public final String label;

    ChannelMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static ChannelMode[] getAll() {
        return new ChannelMode[]{STEREO, LEFT, RIGHT, MONAURAL, UNKNOWN};
    }

    public static ChannelMode fromCode(int code) {
        for (ChannelMode mode : ChannelMode.values()) {
            if (mode.code == code) return mode;
        }
        // Any unmatched code, such as 0x05, falls back to UNKNOWN, the same mode that 0x0F maps
        // to.
        return UNKNOWN;
    }
}
