/*
 * Defines an event record with one optional target-device list. Its spec uses TargetOnlyField, but
 * setTargetDevices takes the key name from TargetDevicesEvent.TargetDevicesField, so the two stay
 * in line only while both constants are named targetDevices.
 */
package app.event;

import app.optin.DeviceDescriptor;
import java.util.List;
import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.ListField;

public class TargetOnlyEvent extends EventRecord {
    public enum TargetOnlyField implements FieldKey {
        targetDevices;

        public static TargetOnlyField[] allFields() {
            // Returns a new one-element array on each call.
            return new TargetOnlyField[] {targetDevices};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    public static final Field targetDevicesSpec =
            new ListField(TargetOnlyField.targetDevices, false, 0, 10);


    public static final Field[] specs =
            new Field[] {targetDevicesSpec};

    public TargetOnlyEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        // Constant fixed for this class, distinct from the values of the other event classes here.
        return 26020;
    }


    /**
     * The key name is taken from TargetDevicesEvent.TargetDevicesField, not from this class's
     * TargetOnlyField.
     */
    public TargetOnlyEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
    	putList(TargetDevicesEvent.TargetDevicesField.targetDevices.getName(),
                DeviceListConverter.convert(targetDevices));
    	return this;
    }

}
