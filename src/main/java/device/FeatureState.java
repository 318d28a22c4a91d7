/*
 * Maps a feature state byte to ERROR, DISABLE or ENABLE. fromCode checks constants in declaration
 * order and returns OUT_OF_RANGE when no code matches, for example 3.
 */
package device;

public enum FeatureState {
    ERROR((byte) 0),
    DISABLE((byte) 1),
    ENABLE((byte) 2),
    OUT_OF_RANGE((byte) -1);

    public final byte code;

    FeatureState(byte code) {
        this.code = code;
    }

    public static FeatureState[] getAll() {
        return new FeatureState[] {
                ERROR,
                DISABLE,
                ENABLE,
                OUT_OF_RANGE
        };
    }

    public static FeatureState fromCode(byte code) {
        for (FeatureState state : values())
            if (state.code == code)
                return state;
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return code;
    }
}
