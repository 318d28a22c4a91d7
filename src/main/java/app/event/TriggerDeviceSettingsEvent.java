/*
 * Records a trigger name and a list of device settings, plus optional target devices.
 * setDeviceSettings copies each DeviceSetting into a DeviceSettings and stores the list with
 * setList. setTrigger and setTargetDevices store by name with putString and putList. Every setter
 * returns this.
 */
package app.event;

import app.optin.DeviceDescriptor;
import app.optin.DeviceSetting;
import device.config.DeviceSettings;
import java.util.ArrayList;
import java.util.List;
import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.ListField;
import metadata.Schema.StringField;

public class TriggerDeviceSettingsEvent extends EventRecord {
    public enum TriggerDeviceSettingsField implements FieldKey {
        trigger, deviceSettings, targetDevices;

        public static TriggerDeviceSettingsField[] allFields() {
            return new TriggerDeviceSettingsField[] {trigger, deviceSettings, targetDevices};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    /**
     * deviceSettings passes true with 1 and 160, unlike targetDevices, which passes false with 0
     * and 10.
     */
    public static final Field[] specs = new Field[] {
    		new StringField(TriggerDeviceSettingsField.trigger, true, null, 1,
				64),
    		new ListField(TriggerDeviceSettingsField.deviceSettings, true, 1,
				160),
			new ListField(TriggerDeviceSettingsField.targetDevices, false, 0,
					10)
	};

    public TriggerDeviceSettingsEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        return 26033;
    }


    /**
     * Copies the int, string and boolean values of every setting whatever the setting holds, so
     * all three fields of a DeviceSettings are written. A null list throws NullPointerException.
     */
    public TriggerDeviceSettingsEvent setDeviceSettings(List<DeviceSetting> deviceSettings) {
    	List<DeviceSettings> newDeviceSettings = new ArrayList<>();
        for (DeviceSetting setting : deviceSettings) {
            DeviceSettings deviceSetting = new DeviceSettings();
            // The setting's key becomes the name.
            deviceSetting.setName(setting.getKey());
            deviceSetting.setIntegerValue(setting.getIntValue());
            deviceSetting.setStringValue(setting.getStringValue());
            deviceSetting.setBooleanValue(setting.getBoolValue());
            newDeviceSettings.add(deviceSetting);
        }
    	// Uses setList with the enum key, while the other two setters store by name string.
    	setList(TriggerDeviceSettingsField.deviceSettings, newDeviceSettings);
    	return this;
    }


    public TriggerDeviceSettingsEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
		putList(TriggerDeviceSettingsField.targetDevices.getName(), DeviceListConverter.convert(targetDevices));
    	return this;
    }

    /**
     * Stores by getName() through putString rather than setString, unlike the string setters in
     * the other event classes.
     */
    public TriggerDeviceSettingsEvent setTrigger(String trigger) {
    	putString(TriggerDeviceSettingsField.trigger.getName(), trigger);
    	return this;
    }
}
