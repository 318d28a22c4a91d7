/*
 * Maps byte codes to a completion status; 0 has no constant here, so fromCode((byte) 0) returns
 * OUT_OF_RANGE, as does any byte other than 1, 2 or -1.
 */
package device;

public enum CompletionStatus {
    NOT_COMPLETED((byte) 1),
    COMPLETED((byte) 2),
    OUT_OF_RANGE((byte) -1);

    public final byte code;

    CompletionStatus(byte code) {
        this.code = code;
    }

    public static CompletionStatus[] getAll() {
        return new CompletionStatus[] {
                NOT_COMPLETED,
                COMPLETED,
                OUT_OF_RANGE
        };
    }

    public static CompletionStatus fromCode(byte code) {
        for (CompletionStatus status : values())
            if (status.code == code)
                return status;
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return code;
    }
}
