/*
 * Decodes a registration progress byte from 0x00 to 0x06, covering not started, in-progress,
 * success and three failure outcomes; fromCode returns UNKNOWN for any other byte.
 */
package device;

public enum RegistrationStatus {
    NOT_STARTED((byte) 0x00),
    SIGNING_IN((byte) 0x01),
    REGISTERING((byte) 0x02),
    SUCCESS((byte) 0x03),
    FAIL_TO_SIGN_IN((byte) 0x04),
    FAIL_TO_REGISTER_LIMIT_EXCEED((byte) 0x05),
    FAIL_TO_REGISTER_OTHER_REASON((byte) 0x06),
    UNKNOWN((byte) -1);

    public final byte code;

    RegistrationStatus(byte code) {
        this.code = code;
    }

    public static RegistrationStatus[] getAll() {
        return new RegistrationStatus[] {
                NOT_STARTED,
                SIGNING_IN,
                REGISTERING,
                SUCCESS,
                FAIL_TO_SIGN_IN,
                FAIL_TO_REGISTER_LIMIT_EXCEED,
                FAIL_TO_REGISTER_OTHER_REASON,
                UNKNOWN
        };
    }

    /**
     * Linear scan over values(); for example 0x05 yields FAIL_TO_REGISTER_LIMIT_EXCEED and 0x07
     * yields UNKNOWN.
     */
    public static RegistrationStatus fromCode(byte code) {
        for (RegistrationStatus status : values())
            if (status.code == code)
                return status;
        return UNKNOWN;
    }

    public byte getCode() {
        return code;
    }
}
