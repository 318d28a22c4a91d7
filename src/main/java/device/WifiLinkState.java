/*
 * Decodes the one-byte Wi-Fi link state into NOT_CONNECTED (0x00) or CONNECTED_WITH_IP_ADDRESS
 * (0x01), and encodes it back through code or getCode.
 */
package device;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public enum WifiLinkState {
    NOT_CONNECTED((byte) 0x00),
    CONNECTED_WITH_IP_ADDRESS((byte)0x01),
    UNKNOWN((byte) 0xFF)
    ;

    public final byte code;

    WifiLinkState(@NotNull final byte code) {
        this.code = code;
    }

    @NotNull
    public static WifiLinkState[] listAll() {
        return new WifiLinkState[]{
                NOT_CONNECTED,
                CONNECTED_WITH_IP_ADDRESS,
                UNKNOWN,
        };
    }

    /**
     * Any other byte, such as 0x02, returns UNKNOWN; unlike WifiConnectionState there is no error
     * flag, so callers must test the constant itself.
     */
    @NotNull
    public static WifiLinkState fromCode(@NotNull final byte code) {
        for (@NotNull final WifiLinkState value : WifiLinkState.values()) {
            if (value.code == code) {
                return value;
            }
        }

        return UNKNOWN;
    }

    @NotNull
    public byte getCode() {
        return this.code;
    }
}
