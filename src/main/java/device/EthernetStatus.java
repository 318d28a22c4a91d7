/*
 * Decodes an Ethernet status byte and tags each status with whether it counts as a failure.
 * fromCode falls back to UNKNOWN, which is flagged as a failure, so an unrecognised byte such as
 * 0x07 is treated like an error.
 */
package device;

public enum EthernetStatus {
    ERROR_ETHERNET_NOT_SUPPORTED((byte) 0x00, true),
    CABLE_NOT_CONNECTED((byte) 0x01, false),
    IP_ADDRESS_ASSIGNED_SUCCESSFULLY((byte) 0x02, false),
    ERROR_CANNOT_GET_IP_ADDRESS((byte) 0x03, true),
    ERROR_OTHER_ERROR_NOT_CONNECTED((byte) 0x04, true),
    UNKNOWN((byte) -1, true);

    public final byte code;
    /**
     * True for every error constant and UNKNOWN; only CABLE_NOT_CONNECTED and
     * IP_ADDRESS_ASSIGNED_SUCCESSFULLY carry false.
     */
    public final boolean failure;
    EthernetStatus(byte code, boolean failure) {
        this.code = code;
        this.failure = failure;
    }

    public static EthernetStatus[] getAll() {
        return new EthernetStatus[] {
                ERROR_ETHERNET_NOT_SUPPORTED,
                CABLE_NOT_CONNECTED,
                IP_ADDRESS_ASSIGNED_SUCCESSFULLY,
                ERROR_CANNOT_GET_IP_ADDRESS,
                ERROR_OTHER_ERROR_NOT_CONNECTED,
                UNKNOWN
        };
    }

    public static EthernetStatus fromCode(byte code) {
        for (EthernetStatus status : values())
            if (status.code == code)
                return status;

        return UNKNOWN;
    }

    public byte getCode() {
        return code;
    }
}
