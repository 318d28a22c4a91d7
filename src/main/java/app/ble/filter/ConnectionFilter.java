package app.ble.filter;

/**
 * Firmware update status of an advertisement (device2.DeviceInfo): the high nibble of its byte,
 * left in place. The only status the code names is the 13-step progress.
 */
public enum ConnectionFilter {
    PROGRESS_OF_13_STEPS((byte) 0x00),
    OUT_OF_RANGE((byte) 0xFF);

    public final byte code;

    ConnectionFilter(byte code) {
        this.code = code;
    }

    public static ConnectionFilter fromValue(byte code) {
        for (ConnectionFilter status : values())
            if (status.code == code)
                return status;
        return OUT_OF_RANGE;
    }
}
