/*
 * Decodes a Wi-Fi setting event byte into START_WIFI_SETTING for 0 or END_WIFI_SETTING for 1;
 * fromCode returns UNKNOWN for anything else, such as 2.
 */
package device;

public enum WifiSettingEvent {
    START_WIFI_SETTING((byte) 0),
    END_WIFI_SETTING((byte) 1),
    UNKNOWN((byte) -1);

    public final byte code;

    WifiSettingEvent(byte code) {
        this.code = code;
    }

    public static WifiSettingEvent[] getAll() {
        return new WifiSettingEvent[] {
                START_WIFI_SETTING,
                END_WIFI_SETTING,
                UNKNOWN
        };
    }

    public static WifiSettingEvent fromCode(byte code) {
        for (WifiSettingEvent event : values())
            if (event.code == code)
                return event;
        return UNKNOWN;
    }

    public byte getCode() {
        return code;
    }
}
