/*
 * Maps each message type to its one-byte wire code, and fromCode turns a received byte back into a
 * constant.
 */
package device.message;

public enum MessageType {
    BASIC_INFORMATION((byte) 0x00),
    TANDEM_TRANSMITTING_LINE_AUDIO_STREAM((byte) 0x03),
    DEVICE_STATUS_FOR_SSH((byte) 0x04),
    CLASSIC_BLUETOOTH_HASH_FOR_SSH((byte) 0x05),
    TV_PRODUCT_INFORMATION((byte) 0x06),
    DEVICE_STATUS_FOR_OPT_SPK((byte) 0x07),
    OUT_OF_RANGE((byte) 0xff);

    public final byte code;

    MessageType(byte code) {
        this.code = code;
    }

    /**
     * Builds a new array on each call, in declaration order, so changes to it do not affect later
     * calls.
     */
    public static MessageType[] getAll() {
        return new MessageType[]{
                BASIC_INFORMATION,
                TANDEM_TRANSMITTING_LINE_AUDIO_STREAM,
                DEVICE_STATUS_FOR_SSH,
                CLASSIC_BLUETOOTH_HASH_FOR_SSH,
                TV_PRODUCT_INFORMATION,
                DEVICE_STATUS_FOR_OPT_SPK,
                OUT_OF_RANGE
        };
    }

    /**
     * Linear search over values(); a byte matching no code, such as 0x02, falls through to
     * OUT_OF_RANGE, the same constant (byte) 0xff maps to.
     */
    public static MessageType fromCode(byte code) {
        for (MessageType messageType : MessageType.values()) {
            if (code == messageType.code) {
                return messageType;
            }
        }
        return OUT_OF_RANGE;
    }
}
