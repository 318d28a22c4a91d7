/*
 * Immutable pairing of a setting key with a list of string values, passed through to
 * EventSender.sendDeviceSettingsArrayStrings.
 */
package app.optin;

import java.util.List;

public class DeviceSettingArray {

    public final String key;
    public final List<String> values;

    public DeviceSettingArray(String key, List<String> values) {
        this.key = key;
        this.values = values;
    }


    public List<String> getValues() {
        return values;
    }

    public String getKey() {
        return key;
    }
}
