/*
 * Models one named device setting that can carry a string, integer or boolean value beside its
 * name. The four Field constants form the schema passed to DictionaryBase, and the chained setters
 * store each value. Only the name field is built with true as its second argument.
 */
package device.config;

import metadata.DictionaryBase;
import metadata.Schema.BooleanField;
import metadata.Schema.Field;
import metadata.Schema.FieldKey;
import metadata.Schema.IntegerField;
import metadata.Schema.StringField;

public class DeviceSettings extends DictionaryBase {
	
	// The constant names are used as the field keys.
	public enum DeviceSettingKey implements FieldKey {
        deviceSettingName, deviceSettingStringValue, deviceSettingIntegerValue, deviceSettingBooleanValue;

        public static DeviceSettingKey[] allValues() {
            return new DeviceSettingKey[] { deviceSettingName, deviceSettingStringValue, deviceSettingIntegerValue, deviceSettingBooleanValue};
        }

        @Override
        public String getName() {
            return name();
        }
    }
	
	public final static Field nameSetting = new StringField(DeviceSettingKey.deviceSettingName, true, null, 1, 128);
    /**
     * Unlike the name field, the string value takes 0 as its lower numeric argument, against 1 for
     * the name.
     */
    public final static Field stringValueSetting = new StringField(DeviceSettingKey.deviceSettingStringValue, false, null, 0, 128);
    /**
     * Built with the full int range, Integer.MIN_VALUE to Integer.MAX_VALUE, as its numeric
     * arguments.
     */
    public final static Field integerValueSetting = new IntegerField(DeviceSettingKey.deviceSettingIntegerValue, false, Integer.MIN_VALUE, Integer.MAX_VALUE);
    public final static Field booleanValueSetting = new BooleanField(DeviceSettingKey.deviceSettingBooleanValue, false);
    public final static Field[] settings = { nameSetting, stringValueSetting, integerValueSetting, booleanValueSetting } ;
    

    public DeviceSettings() {
        super(settings);
    }

    /**
     * Uses setBooleanField with the key constant, whereas the name and string setters call
     * putString with getName(). A null argument is passed on unchanged.
     */
    public DeviceSettings setBooleanValue(Boolean value) {
        this.setBoolean(DeviceSettingKey.deviceSettingBooleanValue, value);
        return this;
    }

    /**
     * Like setBooleanValue, this goes through setInteger with the enum constant instead of a put
     * call with the name string. A null Integer is passed on unchanged.
     */
    public DeviceSettings setIntegerValue(Integer value) {
        this.setInteger(DeviceSettingKey.deviceSettingIntegerValue, value);
        return this;
    }

    public DeviceSettings setName(String name) {
        this.putString(DeviceSettingKey.deviceSettingName.getName(), name);
        return this;
    }

    /**
     * There is no null check, so a null string is handed to putString. This stores the value,
     * while setName stores the setting's key name.
     */
    public DeviceSettings setStringValue(String stringValue) {
        this.putString(DeviceSettingKey.deviceSettingStringValue.getName(), stringValue);
        return this;
    }
	
}
