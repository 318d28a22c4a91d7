/*
 * Maps a role byte to SINGLE, MASTER or PLAYER; fromCode returns UNKNOWN for anything else, such
 * as 3, and also for -1, which is UNKNOWN's own code.
 */
package device;

public enum DeviceRole {
    SINGLE((byte) 0),
    MASTER((byte) 1),
    PLAYER((byte) 2),
    UNKNOWN((byte) -1);

    public final byte code;

    DeviceRole(byte code) {
        this.code = code;
    }

    public static DeviceRole[] getAll() {
        return new DeviceRole[] {
                SINGLE,
                MASTER,
                PLAYER,
                UNKNOWN
        };
    }

    public static DeviceRole fromCode(byte code) {
        for (DeviceRole role : values())
            if (role.code == code)
                return role;
        return UNKNOWN;
    }

    public byte getCode() {
        return code;
    }
}
