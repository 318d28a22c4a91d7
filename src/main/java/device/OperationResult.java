/*
 * Decodes an operation result byte. Codes differ from ResultCode: 0x01 means SUCCESS here but FAIL
 * there, and 0x00 means NONE here but SUCCESS there, so the two enums are not interchangeable for
 * one byte.
 */
package device;

public enum OperationResult {
    NONE((byte) 0x00),
    SUCCESS((byte) 0x01),
    FAIL((byte) 0x02),
    UNKNOWN((byte) -1);

    public final byte code;

    OperationResult(byte code) {
        this.code = code;
    }

    public static OperationResult[] getAll() {
        return new OperationResult[] {
                NONE,
                SUCCESS,
                FAIL,
                UNKNOWN
        };
    }

    public static OperationResult fromCode(byte code) {
        for (OperationResult result : values())
            if (code == result.code)
                return result;
        return UNKNOWN;
    }

    public byte getCode() {
        return code;
    }
}
