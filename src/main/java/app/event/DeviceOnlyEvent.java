package app.event;

import app.optin.DeviceDescriptor;
import java.util.List;
import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.ListField;

/**
 * Single-field event with the same targetDevices bounds as the others; getCount gives 26006.
 */
public class DeviceOnlyEvent extends EventRecord {
    public enum Field2 implements FieldKey {
        targetDevices;

        public static Field2[] allFields() {
            return new Field2[] {targetDevices};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    public static final Field targetDevicesSpec =
            new ListField(Field2.targetDevices, false, 0,
                    10);


    public static final Field[] specs =
            new Field[] {targetDevicesSpec};

    public DeviceOnlyEvent() {
        super(specs);
    }

    @Override
    public int getCount() {
        return 26006;
    }


    /**
     * Stored under the name of Field2.targetDevices, so renaming the constant renames the stored
     * field.
     */
    public DeviceOnlyEvent setTargetDevices(List<DeviceDescriptor> targetDevices) {
    	putList(Field2.targetDevices.getName(), DeviceListConverter.convert(targetDevices));
    	return this;
    }

}
