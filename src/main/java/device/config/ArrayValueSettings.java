/*
 * Describes a two-field dictionary that pairs a setting name with a list of strings. The static
 * Field definitions are handed to DictionaryBase through the constructor, and the chained setters
 * store values under the names of the enum constants.
 */
package device.config;

import metadata.DictionaryBase;
import metadata.Schema.StringArrayField;
import metadata.Schema.Field;
import metadata.Schema.FieldKey;
import metadata.Schema.StringField;

import java.util.List;

public class ArrayValueSettings extends DictionaryBase {
    
    // The constant names are used as the field keys.
    public enum ArraySettingName implements FieldKey {
        deviceSettingName, deviceSettingArrayStringValue;

        public static ArraySettingName[] allValues() {
            return new ArraySettingName[] { deviceSettingName, deviceSettingArrayStringValue };
        }

        @Override
        public String getName() {
            return name();
        }
    }

    public final static Field nameSetting = new StringField(ArraySettingName.deviceSettingName, true, null, 1, 128);
    /**
     * Unlike nameSetting, this definition carries two pairs of numeric arguments, 0 and 128, then
     * 0 and 16.
     */
    public final static Field arrayValueSetting = new StringArrayField(ArraySettingName.deviceSettingArrayStringValue, true, null, 0, 128, 0, 16);
    public final static Field[] settings = { nameSetting, arrayValueSetting } ;

    public ArrayValueSettings() {
        super(settings);
    }
    
    /**
     * The list goes to putList as given under the key string, with no null check here.
     */
    public ArrayValueSettings setArrayValue(List<String> arrayValue) {
        this.putList(ArraySettingName.deviceSettingArrayStringValue.getName(), arrayValue);
        return this;
    }

    public ArrayValueSettings setName(String name) {
        this.putString(ArraySettingName.deviceSettingName.getName(), name);
        return this;
    }
}
