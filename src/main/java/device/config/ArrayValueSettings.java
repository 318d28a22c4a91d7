package device.config;

import metadata.DictionaryBase;
import metadata.FieldSchema.ArrayDefinition;
import metadata.FieldSchema.Definition;
import metadata.FieldSchema.FieldKey;
import metadata.FieldSchema.StringDefinition;

import java.util.List;

/**
 * Holds one named setting whose value is a list of strings; both definitions in settings are
 * handed to the base class.
 */
public class ArrayValueSettings extends DictionaryBase {
    
    // The constant names are used as the field keys.
    public enum ArraySettingName implements FieldKey {
        deviceSettingName, deviceSettingArrayStringValue;

        /**
         * Lists the constants by hand, so a constant added to the enum must also be added here.
         */
        public static ArraySettingName[] allValues() {
            return new ArraySettingName[] { deviceSettingName, deviceSettingArrayStringValue };
        }

        @Override
        public String fieldName() {
            return name();
        }
    }

    public final static Definition nameSetting = new StringDefinition(ArraySettingName.deviceSettingName, true, null, 1, 128);
    public final static Definition arrayValueSetting = new ArrayDefinition(ArraySettingName.deviceSettingArrayStringValue, true, null, 0, 128, 0, 16);
    public final static Definition[] settings = { nameSetting, arrayValueSetting } ;

    public ArrayValueSettings() {
        super(settings);
    }
    
    /**
     * The list is passed on as given, null included; this method makes no copy and no check.
     */
    public ArrayValueSettings setArrayValue(List<String> arrayValue) {
        this.putList(ArraySettingName.deviceSettingArrayStringValue.fieldName(), arrayValue);
        return this;
    }

    public ArrayValueSettings setName(String name) {
        this.putString(ArraySettingName.deviceSettingName.fieldName(), name);
        return this;
    }
}
