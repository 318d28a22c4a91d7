/*
 * Records a trigger name and a list of array-valued settings, plus optional target devices.
 * setDeviceSettings copies each DeviceSettingArray into an ArrayValueSettings and stores the list
 * through setList. setTrigger and setTargetDevices store by name through putString and putList.
 * Each setter returns this.
 */
package app.event;

import app.optin.DeviceDescriptor;
import app.optin.DeviceSettingArray;
import device.config.ArrayValueSettings;
import java.util.ArrayList;
import java.util.List;
import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.ListField;
import metadata.Schema.StringField;

public class TriggerSettingsEvent extends EventRecord {
    public enum TriggerSettingsField implements FieldKey {
        trigger, deviceSettings, targetDevices;

        public static TriggerSettingsField[] allFields() {
            return new TriggerSettingsField[] {trigger, deviceSettings, targetDevices};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    /**
     * deviceSettings ends with 1 and 10 here, where TriggerDeviceSettingsEvent uses 1 and 160.
     */
    public static final Field[] specs = new Field[] {
    		new StringField(TriggerSettingsField.trigger, true, null, 1,
				64),
    		new ListField(TriggerSettingsField.deviceSettings, true, 1,
				10),
			new ListField(TriggerSettingsField.targetDevices, false, 0,
					10)
	};

    public TriggerSettingsEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        return 26034;
    }


    /**
     * Each input becomes one ArrayValueSettings in the same order; a null list throws
     * NullPointerException at the loop.
     */
    public TriggerSettingsEvent setDeviceSettings(List<DeviceSettingArray> deviceSettings) {
    	List<ArrayValueSettings> newDeviceSettings = new ArrayList<>();
        for (DeviceSettingArray setting : deviceSettings) {
            ArrayValueSettings deviceSetting = new ArrayValueSettings();
            // The setting's key becomes the name, and getValues() is passed on as the array value.
            deviceSetting.setName(setting.getKey());
            deviceSetting.setArrayValue(setting.getValues());
            newDeviceSettings.add(deviceSetting);
        }
		// Keyed by the enum through setList, unlike the other two setters.
		setList(TriggerSettingsField.deviceSettings, newDeviceSettings);
    	return this;
    }


    public TriggerSettingsEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
		putList(TriggerSettingsField.targetDevices.getName(), DeviceListConverter.convert(targetDevices));
    	return this;
    }

    /**
     * Written through putString by the key's name rather than through setString with the key.
     */
    public TriggerSettingsEvent setTrigger(String trigger) {
    	putString(TriggerSettingsField.trigger.getName(), trigger);
    	return this;
    }
}
