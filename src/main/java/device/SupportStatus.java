/*
 * Decodes a support byte where 0 is NOT_SUPPORTED and 1 is SUPPORTED; fromCode returns UNKNOWN
 * otherwise. Code 1 means the opposite in SupportState, so the two are not interchangeable.
 */
package device;

public enum SupportStatus {
    NOT_SUPPORTED((byte) 0),
    SUPPORTED((byte) 1),
    UNKNOWN((byte) -1);

    public final byte code;

    SupportStatus(byte code) {
        this.code = code;
    }

    public static SupportStatus[] getAll() {
        return new SupportStatus[] {
                NOT_SUPPORTED,
                SUPPORTED,
                UNKNOWN
        };
    }

    public static SupportStatus fromCode(byte code) {
        for (SupportStatus status : values())
            if (status.code == code)
                return status;
        return UNKNOWN;
    }

    public byte getCode() {
        return code;
    }
}
