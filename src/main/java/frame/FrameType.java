/*
 * Maps each frame type byte to a constant and records whether frames of that type carry a payload.
 * fromCode does a linear search over the constants and falls back to UNKNOWN, whose own code is
 * 0xff, for any byte not listed, so decoding never fails on an unfamiliar type.
 */
package frame;

public enum FrameType {

    DATA((byte) 0x00, true),
    DATA_MC_NO1((byte) 0x02, true),
    DATA_SSH((byte) 0x07, true),
    DATA_ICD((byte) 0x09, true),
    DATA_EV((byte) 0x0a, true),
    DATA_MDR((byte) 0x0c, true),
    DATA_COMMON((byte) 0x0d, true),
    DATA_MDR_NO2((byte) 0x0e, true),
    ACK((byte) 0x01, false),
    SHOT((byte) 0x10, false),
    SHOT_MC_NO1((byte) 0x12, false),
    SHOT_ICD((byte) 0x19, false),
    SHOT_EV((byte) 0x1a, false),
    SHOT_MDR((byte) 0x1c, false),
    SHOT_COMMON((byte) 0x1d, false),
    SHOT_MDR_NO2((byte) 0x1e, false),
    LARGE_DATA_SSH((byte) 0x27, true),
    LARGE_DATA_COMMON((byte) 0x2d, true),
    UNKNOWN((byte) 0xff, true);

    // instance fields
    public final byte code;
    public final boolean payload;

    // methods
    private FrameType(byte frameTypeHex, boolean containsPayload) {
        this.code = frameTypeHex;
        this.payload = containsPayload;
    }

    /**
     * Lists the same constants as values(), in declaration order, and builds a new array on each
     * call.
     */
    public static FrameType[] allTypes() {
        return new FrameType[]{DATA, DATA_MC_NO1, DATA_SSH, DATA_ICD, DATA_EV, DATA_MDR, DATA_COMMON, DATA_MDR_NO2,
                ACK, SHOT, SHOT_MC_NO1, SHOT_ICD, SHOT_EV, SHOT_MDR, SHOT_COMMON, SHOT_MDR_NO2, LARGE_DATA_SSH, LARGE_DATA_COMMON,
                UNKNOWN};
    }

    /**
     * E.g. byte 0x1a returns SHOT_EV, while 0x05 matches no constant and returns UNKNOWN.
     */
    public static FrameType fromCode(byte code) {
        for (FrameType frameType : values()) {
            if (frameType.code == code) {
                return frameType;
            }
        }
        return UNKNOWN;
    }

    public byte getCode() {
        return code;
    }

    public boolean hasPayload() {
        return payload;
    }
}
