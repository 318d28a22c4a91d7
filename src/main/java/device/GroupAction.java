/*
 * Decodes a group action byte with codes starting at 1: fromCode((byte) 2) gives JOIN, while 0 or
 * 5 match nothing and yield UNKNOWN.
 */
package device;

public enum GroupAction {
    GROUP((byte) 1),
    JOIN((byte) 2),
    LEAVE((byte) 3),
    END((byte) 4),
    UNKNOWN((byte) -1);

    public final byte code;

    GroupAction(byte code) {
        this.code = code;
    }

    /**
     * Returns a new array in declaration order on each call, UNKNOWN last.
     */
    public static GroupAction[] getAll() {
        return new GroupAction[] {
                GROUP,
                JOIN,
                LEAVE,
                END,
                UNKNOWN
        };
    }

    public static GroupAction fromCode(byte code) {
        for (GroupAction action : values())
            if (action.code == code)
                return action;
        return UNKNOWN;
    }

    public byte getCode() {
        return code;
    }
}
