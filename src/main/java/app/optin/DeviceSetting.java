/*
 * Immutable key with optional string, integer and boolean values; the boxed Integer and Boolean
 * types let an unset value be null. OptInManager passes lists of these to
 * EventSender.sendDeviceSettings unchanged.
 */
package app.optin;

/**
 * {@link EventSender#sendDeviceSettings} 呼び出しで使用する値のクラス群
 */
public class DeviceSetting {

    public final String key;
    public final String stringValue;
    public final Integer intValue;
    public final Boolean boolValue;

    public DeviceSetting(String key, String stringValue, Integer intValue, Boolean boolValue) {
        this.key = key;
        this.stringValue = stringValue;
        this.intValue = intValue;
        this.boolValue = boolValue;
    }


    public Boolean getBoolValue() {
        return boolValue;
    }

    public Integer getIntValue() {
        return intValue;
    }

    public String getKey() {
        return key;
    }

    public String getStringValue() {
        return stringValue;
    }
}
