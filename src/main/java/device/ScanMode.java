/*
 * Decodes a scan mode byte; only 0x01 is recognised as INQUIRY_SCAN, and fromCode returns UNKNOWN
 * for every other value, including 0x00.
 */
package device;

public enum ScanMode {
    INQUIRY_SCAN((byte) 0x01),
    UNKNOWN((byte) -1);

    public final byte code;

    ScanMode(byte code) {
        this.code = code;
    }

    public static ScanMode[] getAll() {
        return new ScanMode[] {
                INQUIRY_SCAN,
                UNKNOWN
        };
    }

    public static ScanMode fromCode(byte code) {
        for (ScanMode mode : values())
            if (mode.code == code)
                return mode;
        return UNKNOWN;
    }

    public byte getCode() {
        return code;
    }
}
