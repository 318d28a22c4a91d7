/*
 * Decodes a plug type byte in the range 0 to 5 by scanning values() in declaration order; anything
 * else, such as 6 or -2, becomes OUT_OF_RANGE. ERROR and NOT_EXISTED are ordinary matches for 0
 * and 1, not fallbacks.
 */
package device;

public enum PlugType {
    ERROR((byte) 0),
    NOT_EXISTED((byte) 1),
    COMPOSITE_VIDEO_INPUT((byte) 2),
    DIGITAL_AUDIO_OUTPUT((byte) 3),
    HEADPHONE_PLUG((byte) 4),
    DEDICATED_PLUG((byte) 5),
    OUT_OF_RANGE((byte) -1);

    public final byte code;

    PlugType(byte code) {
        this.code = code;
    }

    public static PlugType[] getAll() {
        return new PlugType[] {
                ERROR,
                NOT_EXISTED,
                COMPOSITE_VIDEO_INPUT,
                DIGITAL_AUDIO_OUTPUT,
                HEADPHONE_PLUG,
                DEDICATED_PLUG,
                OUT_OF_RANGE
        };
    }

    public static PlugType fromCode(byte code) {
        for (PlugType type : values())
            if (type.code == code)
                return type;
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return code;
    }
}
