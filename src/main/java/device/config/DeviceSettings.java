package device.config;

import metadata.DictionaryBase;
import metadata.FieldSchema.BooleanDefinition;
import metadata.FieldSchema.Definition;
import metadata.FieldSchema.FieldKey;
import metadata.FieldSchema.IntegerDefinition;
import metadata.FieldSchema.StringDefinition;

/**
 * One named setting carrying a string, an integer or a boolean value. Only the name definition is
 * built with true; the three value definitions are built with false.
 */
public class DeviceSettings extends DictionaryBase {
	
	// The constant names are used as the field keys.
	public enum DeviceSettingKey implements FieldKey {
        deviceSettingName, deviceSettingStringValue, deviceSettingIntegerValue, deviceSettingBooleanValue;

        /**
         * Lists the constants by hand; a new constant must be added here and in settings.
         */
        public static DeviceSettingKey[] allValues() {
            return new DeviceSettingKey[] { deviceSettingName, deviceSettingStringValue, deviceSettingIntegerValue, deviceSettingBooleanValue};
        }

        @Override
        public String fieldName() {
            return name();
        }
    }
	
	public final static Definition nameSetting = new StringDefinition(DeviceSettingKey.deviceSettingName, true, null, 1, 128);
    public final static Definition stringValueSetting = new StringDefinition(DeviceSettingKey.deviceSettingStringValue, false, null, 0, 128);
    /**
     * Bounds span the whole int range, so every Integer value lies inside them.
     */
    public final static Definition integerValueSetting = new IntegerDefinition(DeviceSettingKey.deviceSettingIntegerValue, false, Integer.MIN_VALUE, Integer.MAX_VALUE);
    public final static Definition booleanValueSetting = new BooleanDefinition(DeviceSettingKey.deviceSettingBooleanValue, false);
    public final static Definition[] settings = { nameSetting, stringValueSetting, integerValueSetting, booleanValueSetting } ;
    

    public DeviceSettings() {
        super(settings);
    }

    /**
     * Uses setBooleanField with the key constant, whereas the name and string setters call
     * putString with fieldName(). A null argument is passed on unchanged.
     */
    public DeviceSettings setBooleanValue(Boolean value) {
        this.setBooleanField(DeviceSettingKey.deviceSettingBooleanValue, value);
        return this;
    }

    public DeviceSettings setIntegerValue(Integer value) {
        this.setIntegerField(DeviceSettingKey.deviceSettingIntegerValue, value);
        return this;
    }

    public DeviceSettings setName(String name) {
        this.putString(DeviceSettingKey.deviceSettingName.fieldName(), name);
        return this;
    }

    public DeviceSettings setStringValue(String stringValue) {
        this.putString(DeviceSettingKey.deviceSettingStringValue.fieldName(), stringValue);
        return this;
    }
	
}
