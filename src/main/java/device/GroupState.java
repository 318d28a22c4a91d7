package device;

/**
 * Group state codes of GroupStatus. The device's codes are not in the tree, so every byte decodes
 * to UNKNOWN (0xFF).
 */
public enum GroupState {
    UNKNOWN((byte) 0xFF);

    public final byte code;

    GroupState(byte code) {
        this.code = code;
    }

    public static GroupState fromCode(byte code) {
        for (GroupState state : values())
            if (state.code == code)
                return state;
        return UNKNOWN;
    }

    public byte getCode() {
        return code;
    }
}
