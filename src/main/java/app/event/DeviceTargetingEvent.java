/*
 * Defines an event record with the same shape as DeviceOnlyEvent but with its own field enum: one
 * optional target-device list. setTargetDevices converts descriptors with DeviceListConverter,
 * stores them under the enum constant's name and returns this for chaining.
 */
package app.event;

import app.optin.DeviceDescriptor;
import java.util.List;
import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.ListField;

public class DeviceTargetingEvent extends EventRecord {
    public enum DeviceTargetingField implements FieldKey {
        targetDevices;

        /**
         * Returns a new array on every call, in the same order the constants are declared.
         */
        public static DeviceTargetingField[] allFields() {
            return new DeviceTargetingField[] {targetDevices};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    public static final Field targetDevicesSpec =
            new ListField(DeviceTargetingField.targetDevices, false, 0,
                    10);


    public static final Field[] specs =
            new Field[] {targetDevicesSpec};

    public DeviceTargetingEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        // Fixed per-class constant returned to EventRecord; no other class here returns it.
        return 26030;
    }


    /**
     * Stored under the name of DeviceTargetingField.targetDevices, so renaming that constant renames
     * the stored field.
     */
    public DeviceTargetingEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
    	putList(DeviceTargetingField.targetDevices.getName(), DeviceListConverter.convert(targetDevices));
    	return this;
    }

}
