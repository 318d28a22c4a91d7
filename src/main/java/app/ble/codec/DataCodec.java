package app.ble.codec;

/**
 * Link status of an optional speaker (bits 0-1 of its advertised status byte).
 */
public enum DataCodec {
    INITIAL((byte) 0),
    LINKING((byte) 1),
    LINKED((byte) 2),
    OUT_OF_RANGE((byte) 3);

    public final byte code;

    DataCodec(byte code) {
        this.code = code;
    }

    public static DataCodec fromValue(byte code) {
        for (DataCodec status : values())
            if (status.code == code)
                return status;
        return OUT_OF_RANGE;
    }
}
