/*
 * Decodes the one-byte Wi-Fi connection state and tags each constant with whether it is an error,
 * so callers can test the error field instead of listing constants.
 */
package device;

import org.jetbrains.annotations.NotNull;

public enum WifiConnectionState {
    ERROR_WIFI_NOT_SUPPORTED((byte) 0x00, true),
    DISCONNECTED((byte) 0x01, false),
    CONNECTING_TO_AP((byte) 0x02, false),
    CONNECTED_AP_WITH_WIFI_LAYER_OBTAINING_IP_ADDRESS((byte) 0x03, false),
    IP_ADDRESS_ASSIGNED((byte) 0x04, false),
    ERROR_CANNOT_FIND_AP((byte) 0x05, true),
    ERROR_PASSWORD_IS_INCORRECT((byte) 0x06, true),
    ERROR_CANNOT_GET_IP_ADDRESS((byte) 0x07, true),
    ERROR_WEP_IS_NOT_ALLOWED((byte) 0x08, true),
    ERROR_OTHER_ERROR((byte) 0x09, true),
    UNKNOWN((byte) 0xFF, true),
    ;

    public final byte code;
    /**
     * True for 0x00, 0x05 to 0x09 and UNKNOWN; false only for the progress states 0x01 to 0x04.
     */
    public final boolean error;

    /**
     * Each constant sets its flag in its declaration, so a new state must choose the flag
     * explicitly.
     */
    WifiConnectionState(@NotNull final byte code, final boolean error) {
        this.code = code;
        this.error = error;
    }

    @NotNull
    public static WifiConnectionState[] listAll() {
        return new WifiConnectionState[]{
                ERROR_WIFI_NOT_SUPPORTED,
                DISCONNECTED,
                CONNECTING_TO_AP,
                CONNECTED_AP_WITH_WIFI_LAYER_OBTAINING_IP_ADDRESS,
                IP_ADDRESS_ASSIGNED,
                ERROR_CANNOT_FIND_AP,
                ERROR_PASSWORD_IS_INCORRECT,
                ERROR_CANNOT_GET_IP_ADDRESS,
                ERROR_WEP_IS_NOT_ALLOWED,
                ERROR_OTHER_ERROR,
                UNKNOWN,
        };
    }

    /**
     * Unmatched bytes such as 0x0A fall through to UNKNOWN, whose error flag is true, so an
     * unrecognised state counts as a failure.
     */
    @NotNull
    public static WifiConnectionState fromCode(@NotNull final byte code) {
        for (@NotNull final WifiConnectionState value : WifiConnectionState.values()) {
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
