/*
 * Decodes a result byte where 0x00 is SUCCESS and 0x01 is FAIL; fromCode returns UNKNOWN for
 * anything else, such as 0x02, which OperationResult reads as FAIL.
 */
package device;

public enum ResultCode {
    SUCCESS((byte) 0x00),
    FAIL((byte) 0x01),
    UNKNOWN((byte) -1);

    public final byte code;

    ResultCode(byte code) {
        this.code = code;
    }

    public static ResultCode[] getAll() {
        return new ResultCode[] {
                SUCCESS,
                FAIL,
                UNKNOWN
        };
    }

    public static ResultCode fromCode(byte code) {
        for (ResultCode value : values())
            if (code == value.code)
                return value;
        return UNKNOWN;
    }

    public byte getCode() {
        return code;
    }
}
